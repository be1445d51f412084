package it.quanolio.shopping.api.parking;

import io.reactivex.Single;

import it.quanolio.shopping.api.parking.model.ParkingToken;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IParkingApi {
    /**
     * The parking provider's tokens for this user; refused until consent was given.
     */
    @GET("v9/parking/token")
    Single<ParkingToken> getParkingToken();

    /**
     * Gives consent and returns the new tokens.
     */
    @POST("v9/parking/consent")
    Single<ParkingToken> postParkingConsent();
}

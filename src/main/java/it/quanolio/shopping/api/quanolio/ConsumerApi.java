/*
 * Retrofit service interface for consumer-side requests: following shops and categories, switching
 * malls, home rows, QR check-in, tiers, demographics, vouchers, competitions, rewards, opening
 * hours and reservations. Every method returns an RxJava Single, Completable or Observable, so the
 * request is made only when the returned stream is subscribed. Paths are relative and resolve
 * against the base URL of the Retrofit instance that creates this interface.
 */
package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Observable;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Organization;
import it.quanolio.androidsdk.models.ReservePostRequestBody;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse;
import it.quanolio.shopping.api.model.demographics.DynamicField;
import it.quanolio.shopping.api.model.mall.MallSwitchResponse;
import it.quanolio.shopping.api.model.rows.Row;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.api.model.shop.FollowShopResponse;
import it.quanolio.shopping.model.OpeningHoursModel;
import it.quanolio.shopping.ui.appIntro.followcategory.LogSubscriptionsRequest;
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger;
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest;
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResponse;
import it.quanolio.shopping.ui.tiers.model.TierData;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ConsumerApi {
    @POST("follow-shop")
    Single<FollowShopResponse> followShops(@Body Map<String, List<Integer>> follow);

    /**
     * Single<Unit> delivers only a completion signal; no usable payload comes back.
     */
    @POST("follow-categories")
    Single<Unit> followCategories(@Body LogSubscriptionsRequest subscriptionsRequest);

    /**
     * The include query is fixed in the path, so every switch response carries the organization
     * with its shops and their categories.
     */
    @POST("malls/switch?include=organization.shops.shopcategories")
    Single<MallSwitchResponse> selectMall(@Body Map<String, Integer> org);

    @POST("convert/{old_guest_id}")
    Single<List<String>> convertUser(@Path("old_guest_id") int old_guest_id);

    /**
     * With encoded = true, joinedId is inserted verbatim, so characters such as / or % are not
     * escaped. A value of 4/5 gives rows/content/4/5, not rows/content/4%2F5.
     */
    @GET("rows/content/{ids}")
    Single<List<Row>> getHomeRows(@Path(value = "ids",encoded = true) String joinedId);

    /**
     * Both segments are inserted unescaped, so location and id must already be valid path text.
     */
    @GET("rows/{location}/{id}")
    Single<List<Row>> getInitialHomeRows(@Path(value = "location",encoded = true) String location, @Path(value = "id",encoded = true) String id);

    @POST("scan")
    Single<QRCheckInResponse> attemptQRCheckIn(@Body QRCheckInRequest response);

    @GET("action_triggers")
    Single<List<ActionTrigger>> actionTriggersGet();

    /**
     * Unlike the row paths above, row_id is not marked encoded, so Retrofit escapes it.
     */
    @GET("shops/active/{row_id}")
    Single<List<Shop>> getActiveShops(@Path(value = "row_id") String id);

    @GET("tiers")
    Single<List<TierData>> getTiers();

    /**
     * Completable reads no body; only success or failure reaches the subscriber.
     */
    @POST("consent")
    Completable sendConsent();

    @PUT("demographics")
    Single<List<DynamicField>> setDynamicDemographics(@Body Map<String, String> demographics);

    @GET("demographics")
    Single<List<DynamicField>> getDynamicDemographics();

    @PUT("demographics-item")
    Single<CompleteProfileResponse> updateSingleDemographics(@Body Map<String, String> singleDemo);

    @GET("malls")
    Single<List<Organization>> mallsGet();

    @POST("vouchers/redeem")
    Single<Guest> redeemVoucher(@Body Map<String, Integer> voucher);

    @POST("competitions/participate")
    Single<Guest> participateCompetition(@Body Map<String, Integer> competition);

    @GET("prizes/{id}")
    Single<RowItem.Reward> getReward(@Path("id") Integer id);

    @GET("hours")
    Single<OpeningHoursModel> getOpeningHours();

    /**
     * Declared as Observable, yet each subscription still makes one POST and emits a single
     * Conversation.
     */
    @POST("conversations")
    Observable<Conversation> reserveItemPost(@Body ReservePostRequestBody reservePostRequestBody);
}

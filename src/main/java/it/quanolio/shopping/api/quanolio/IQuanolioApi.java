/*
 * Retrofit service interface for the core REST resources: sessions, guests, organizations, shops,
 * categories, posts, activities, redemptions, beacons, actions, films and conversations. Many
 * endpoints are declared twice. One version returns a retrofit2 Call that the caller must execute
 * or enqueue, and the other returns an RxJava Single that runs on subscription; both send the same
 * request. Three methods share the sessions path and differ only in body type. The @Url methods
 * take their address at call time instead of a fixed path.
 */
package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Observable;

import it.quanolio.androidsdk.models.Action;
import it.quanolio.androidsdk.models.Beacon;
import it.quanolio.androidsdk.models.CouponRedemption;
import it.quanolio.androidsdk.models.Endpoint;
import it.quanolio.androidsdk.models.Event;
import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Movie;
import it.quanolio.androidsdk.models.Organization;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.PostField;
import it.quanolio.androidsdk.models.PostPeriod;
import it.quanolio.androidsdk.models.PostView;
import it.quanolio.androidsdk.models.Redemption;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.models.ShopCategory;
import it.quanolio.androidsdk.models.auth.EmailLoginBundle;
import it.quanolio.androidsdk.models.auth.FacebookLoginBundle;
import it.quanolio.androidsdk.models.auth.MigrateBundle;
import it.quanolio.androidsdk.models.auth.Session;
import it.quanolio.androidsdk.models.auth.VerifyRequestInput;
import it.quanolio.androidsdk.models.auth.VerifyRequestResponse;
import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;
import it.quanolio.androidsdk.models.conversation.MessagePostRequestBody;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse;
import it.quanolio.shopping.ui.signup.activedirectory.ADSessionRequest;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IQuanolioApi {

    /**
     * postSession and the two login methods further down all POST to sessions; the server can tell
     * them apart only by the shape of the serialized body.
     */
    @POST("sessions")
    Single<Session> postSession(@Body ADSessionRequest AzureADAccessTokenRequest);

    // /guests
    @POST("guests")
    retrofit2.Call<Guest> guestsPost(@Body Guest guest);
    @POST("guests")
    Single<Guest> guestsPostSingle(@Body Guest guest);

    /**
     * The include list is fixed, so the returned guest always carries actions, redemptions, tier
     * and vouchers; updateGuest asks for the same set.
     */
    @GET("guests/me?include=actions,redemptions,tier,vouchers")
    Single<Guest> guestsMeGet();

    /**
     * Raw Map body: whatever keys it holds are sent, with no compile-time check of field names or
     * value types.
     */
    @PUT("guests/me?include=actions,redemptions,tier,vouchers")
    Single<Guest> updateGuest(@Body Map guest);

    /**
     * Completable: no response body is read, only success or failure.
     */
    @DELETE("guests/me")
    Completable deleteGuest();

    /**
     * Call-returning methods send nothing until execute or enqueue is invoked on the returned
     * Call, and a Call can be run only once, so a retry needs clone.
     */
    @PUT("guests/{id}/relationships/posts")
    retrofit2.Call<List<Post>> guestsIdRelationshipsPostsPut(@Path("id") Integer id, @Body List<Post> posts);

    @PUT("guests/{id}/relationships/subscriptions")
    retrofit2.Call<List<Shop>> guestsIdRelationshipsSubscriptionsPut(@Path("id") Integer id, @Body List<Shop> shops);
    @PUT("guests/{id}/relationships/subscriptions")
    Single<List<Shop>> guestsIdRelationshipsSubscriptionsPutSingle(@Path("id") Integer id, @Body List<Shop> shops);

    @POST("endpoints")
    retrofit2.Call<Endpoint> endpointPosts(@Body Endpoint endpoint);

    // /organizations
    @GET("organizations")
    retrofit2.Call<List<Organization>> organizationsGet(@Query("include") String include);
    /**
     * Retrofit leaves a null include out of the query string, so passing null requests
     * organizations without related resources.
     */
    @GET("organizations")
    Single<List<Organization>> organizationsGetSingle(@Query("include") String include);

    @PUT("organizations/{id}")
    retrofit2.Call<Organization> organizationsIdPut(@Path("id") Integer id, @Body Organization organization);

    // /shops
    @GET("shops")
    retrofit2.Call<List<Shop>> shopsGet(@Query("include") String include);

    @GET("shops/{id}")
    retrofit2.Call<Shop> shopsIdGet(@Path("id") Integer id, @Query("include") String include);
    /**
     * shopsIdGetSingle and getShop further down build the identical request; both are Single forms
     * of shopsIdGet.
     */
    @GET("shops/{id}")
    Single<Shop> shopsIdGetSingle(@Path("id") Integer id, @Query("include") String include);

    @PUT("shops/{id}")
    retrofit2.Call<Shop> shopsIdPut(@Path("id") Integer id, @Body Shop shop);

    // /shopcategories
    @GET("shopcategories")
    retrofit2.Call<List<ShopCategory>> shopCategoriesGet(@Query("include") String include);

    // /posts
    @GET("posts")
    retrofit2.Call<List<Post>> postsGet(@Query("include") String include);

    @GET("posts/{id}")
    retrofit2.Call<Post> postsIdGet(@Path("id") Integer id, @Query("include") String include);
    @GET("posts/{id}")
    Single<Post> getPost(@Path("id") Integer id, @Query("include") String include);

    @PUT("posts/{id}")
    retrofit2.Call<Post> postsIdPut(@Path("id") Integer id, @Body Post post);

    // /postfields
    @PUT("postfields/{id}")
    retrofit2.Call<PostField> postfieldsIdPut(@Path("id") Integer id, @Body PostField postField);

    // /postperiods
    @PUT("postperiods/{id}")
    retrofit2.Call<PostPeriod> postperiodsIdPut(@Path("id") Integer id, @Body PostPeriod postPeriod);

    // /postviews
    @POST("postviews")
    retrofit2.Call<List<PostView>> postviewsPost(@Body List<PostView> postViews);

    // /verify
    @POST("verify")
    retrofit2.Call<VerifyRequestResponse> verifyPost(@Body VerifyRequestInput body);
    /**
     * Rx form of verifyPost, sending the same body to the same path.
     */
    @POST("verify")
    Single<VerifyRequestResponse> verifyPostSingle(@Body VerifyRequestInput body);

    /**
     * An absolute URL passed here is used as given, and a relative one resolves against the base
     * URL. The five list loaders differ only in the type the response is deserialized into.
     */
    @GET
    Single<List<Event>> getAllListActivities(@Url String url);

    @GET
    Single<RewardsListResponse> getAllListRewards(@Url String url);

    @GET
    Single<List<Movie>> getAllListMovies(@Url String url);

    @GET
    Single<List<RowItem.Post>> getAllListPosts(@Url String url);

    @GET
    Single<List<RowItem.Competition>> getAllListCompetitions(@Url String url);

    @GET("activities")
    Single<List<Event>> getEvents(@Query("include") String include);

    @GET("activities/{id}")
    Single<Event> getEvent(@Path("id") Integer id, @Query("include") String include);

    /**
     * The include query is appended to the passed URL, after any query string it already has.
     */
    @GET
    Single<List<RowItem.ExtraShops>> getAllExtraPosts(@Url String url, @Query("include") String include);

    // /redemptions
    @GET("redemptions")
    retrofit2.Call<List<Redemption>> redemptionsGet(@Query("include") String include);

    @GET("redemptions/{id}")
    retrofit2.Call<Redemption> redemptionsIdGet(@Path("id") Integer id, @Query("include") String include);

    @POST("redemptions")
    retrofit2.Call<Redemption> redemptionsPost(@Body Redemption redemption);

    // /couponredemptions
    @POST("couponredemptions")
    retrofit2.Call<CouponRedemption> couponRedemptionsPost(@Body CouponRedemption couponRedemption);

    // /beacons
    @GET("beacons")
    retrofit2.Call<List<Beacon>> beaconsGet(@Query("include") String include);

    @GET("beacons/{id}")
    retrofit2.Call<Beacon> beaconsIdGet(@Path("id") Integer id, @Query("include") String include);
    @GET("beacons/{id}")
    Single<Beacon> beaconsIdGetSingle(@Path("id") Integer id, @Query("include") String include);

    @POST("beacons")
    retrofit2.Call<Beacon> beaconsPost(@Body Beacon beacon);

    @PUT("beacons/{id}")
    retrofit2.Call<Beacon> beaconsIdPut(@Path("id") Integer id, @Body Beacon beacon);

    // /actions
    @POST("actions")
    retrofit2.Call<Action> actionsPost(@Body Action actions);
    @POST("actions")
    Single<Action> actionsSingle(@Body Action actions);

    // /films
    @GET("films")
    Single<List<Movie>> moviesListGet(@Query("include") String include);

    /**
     * conversationId is a String, unlike the Integer ids elsewhere; the Observable emits the one
     * response body and then completes.
     */
    @GET("conversations/{conversationId}")
    Observable<Conversation> conversationGet(@Path("conversationId") String conversationId, @Query("include") String include);

    @GET("conversations")
    Observable<List<Conversation>> conversationsGet(@Query("include") String include);

    @POST("messages")
    Observable<Message> messagePost(@Body MessagePostRequestBody messagePostRequestBody);

    @GET("shops/{id}")
    Single<Shop> getShop(@Path("id") Integer id, @Query("include") String include);

    /**
     * Same sessions path as postSession, told apart only by the body class.
     */
    @POST("sessions")
    Single<Session> loginFacebook(@Body FacebookLoginBundle bundle);

    @POST("sessions")
    Single<Session> loginEmail(@Body EmailLoginBundle bundle);

    /**
     * Completable: only success or failure of the logout reaches the subscriber.
     */
    @POST("sessions/logout")
    Completable logout();

    @POST("sessions/migrate")
    Single<Session> migrateToSession(@Body MigrateBundle bundle);

    /**
     * Responds with a Guest rather than an Event.
     */
    @POST("activities/signup/{id}")
    Single<Guest> signUpForActivity(@Path("id") Integer eventId);
}

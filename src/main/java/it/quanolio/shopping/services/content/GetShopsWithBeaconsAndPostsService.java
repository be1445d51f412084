package it.quanolio.shopping.services.content;

import io.realm.Realm;
import io.realm.RealmList;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Organization;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.androidsdk.util.RealmUtils;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.koin.java.KoinJavaComponent;

/**
 * The request starts in onCreate. The stored shops are then replaced with the API's organization,
 * and per-user state is carried over from the old records: the shop subscribed flag and each
 * post's added_at, saved and like values. The result goes to the listener.
 */
public class GetShopsWithBeaconsAndPostsService extends AbstractNetworkingService {

    /**
     *  Add shops to guest and set added_at date for each post
     *
     * @param shops list of shops received from API
     * @param guest guest to update in realm
     */
    private void addShopsWithPostsToGuest(List<Shop> shops, Guest guest) {
        for (Shop shop : shops) {
            // Only shops that are both subscribed and active are attached. The subscribed flag
            // must already have been copied from the old shops, as onCreate does before calling
            // this.
            if (shop.getSubscribed() && shop.isActive()) {
                guest.getSubscriptions().add(shop);

                List<Post> posts = shop.getActivePosts();
                for (Post post : posts) {
                    // add added_at date if missing
                    if (post.getAdded_at() == null) {
                        // A post still without a date after setPostsWithOldAttributes is new to
                        // the guest, so it gets the current time.
                        post.setAdded_at(new Date());
                    }
                }

                guest.getPosts().addAll(posts);
            }
        }
    }

    /**
     * Map saved transient fields from old posts to new ones
     *
     * @param oldPosts old posts of the guest
     * @param shops list of shops returned from API
     */
    private void setPostsWithOldAttributes(
            List<Post> oldPosts,
            List<Shop> shops) {

        for (Shop shop : shops) {
            for (Post newPost : shop.getActivePosts()) {
                for (Post p : oldPosts) {
                    // Matching depends on Post.equals. A new post with no old match keeps the
                    // values from the API. The cost grows as shops × posts × old posts.
                    if (p.equals(newPost)) {
                        newPost.setAdded_at(p.getAdded_at());
                        newPost.setSaved(p.getSaved());
                        newPost.setPostLike(p.getPostLike());
                    }
                }
            }
        }
    }

    /**
     * Copy the subscribed flag from old shops to the matching new shops returned from API
     *
     * @param oldShops list of old shops
     * @param newShops list of new shops returned from API
     */
    private void setSubscribedForShops(List<Shop> oldShops, List<Shop> newShops) {
        for (Shop newShop : newShops) {
            for (Shop oldShop : oldShops) {
                // A new shop with no matching id keeps the subscribed value sent by the API.
                if (oldShop.getId() == newShop.getId()) {
                    newShop.setSubscribed(oldShop.getSubscribed());
                }
            }
        }
    }

    /**
     * Called on service creation
     */
    @Override
    public void onCreate() {
        super.onCreate();
        KoinJavaComponent.get(IQuanolioApi.class)
                .organizationsGet("regions,shops.shopcategories,shops.beacons.posts.postperiods,shops.beacons.posts.thumbnail,shops.beacons.posts.postfields")
                .enqueue(new Callback<List<Organization>>() {
                    @Override
                    public void onResponse(Call<List<Organization>> call, Response<List<Organization>> response) {
                        // Check if HTTP request is Ok and send notification to activity
                        if (!response.isSuccessful() || response.code() != 200 || response.body() == null) {
                            // Only this early exit calls stopSelf. The success and
                            // error paths leave the service running.
                            callListener(false);
                            stopSelf();
                            return;
                        }
                        // This realm is separate from the base class's realm. It is closed in both
                        // the success and the error callback.
                        Realm helperRealm = QuanolioRealm.getRealm();

                        helperRealm.executeTransactionAsync(
                                realm -> {
                                    // Get organization response
                                    Organization organization = response.body().get(0);

                                    // Get shops saved previously
                                    List<Shop> savedShops = realm.where(Shop.class).findAll();

                                    // Detached copies of the saved shops
                                    List<Shop> oldShops = realm.copyFromRealm(savedShops, 1);

                                    // Get shops returned from API
                                    RealmList<Shop> newShops = organization.getShops();

                                    // Get posts of the guest
                                    List<Post> oldPosts = new ArrayList<>();
                                    if (realm.where(Guest.class).findFirst() != null) {
                                        // Guest posts are copied for the same reason, so their
                                        // saved values survive the delete.
                                        oldPosts =
                                                realm.copyFromRealm(
                                                        realm.where(Guest.class)
                                                                .findFirst().getPosts());
                                    }

                                    // Order matters. Flags and post attributes go onto the new
                                    // objects before the organization is saved, so the stored
                                    // records carry them.
                                    GetShopsWithBeaconsAndPostsService.this.setSubscribedForShops(oldShops, newShops);
                                    GetShopsWithBeaconsAndPostsService.this.setPostsWithOldAttributes(oldPosts, newShops);

                                    // Delete old shops
                                    for (Shop shop : savedShops) {
                                        RealmUtils.deleteCascade(shop);
                                    }

                                    // Save here new organization returned from API
                                    realm.copyToRealmOrUpdate(organization);

                                    // The guest is read again after the save. With no guest, the
                                    // shops and posts are stored but attached to no one.
                                    Guest guest = realm.where(Guest.class).findFirst();

                                    if (guest != null) {
                                        GetShopsWithBeaconsAndPostsService.this.addShopsWithPostsToGuest(newShops, guest);
                                    }
                                },
                                () -> {
                                    helperRealm.close();
                                    callListener(true);
                                },
                                throwable -> {
                                    helperRealm.close();
                                    callListener(false);
                                });
                    }

                    @Override
                    public void onFailure(Call<List<Organization>> call, Throwable t) {
                        callListener(false);
                    }
                });
    }
}

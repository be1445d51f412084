package it.quanolio.androidsdk.models.util;

import io.realm.Realm;
import io.realm.RealmResults;

import it.quanolio.androidsdk.models.Beacon;
import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Class managing creation and deletion of Subscription relations
 */
public class SubscriptionManager {


    /**
     * Get a list of beacons the user is subscribed to
     * @param realm Realm instance
     * @return list of beacons
     */
    public static List<Beacon> getSubscribedBeacons(Realm realm){
        // Beacons are gathered shop by shop, in the order getSubscribedShops returns them. The
        // list is empty when no shop is subscribed.
        List<Beacon> allBeacons = new ArrayList<>();
        for (Shop shop:getSubscribedShops(realm)){

            allBeacons.addAll(shop.getActiveBeacons());
        }
        return allBeacons;
    }

    /**
     * Get a list of shops the user is subscribed to
     * @param realm Realm instance
     * @return List of subscribed shop objects
     */
    public static RealmResults<Shop> getSubscribedShops(Realm realm){
        return realm.where(Shop.class).equalTo("isSubscribed",Boolean.TRUE).findAll();
    }

    /**
     * Add subscription between guest and shop.
     * This adds the active posts of the shop to inbox if not already present.
     * @param shop the shop subscribe to
     * @param guest the guest subscribing
     */
    public static void subscribeToShop(Shop shop,Guest guest){
        // Active posts go to the inbox only the first time the guest subscribes to this shop.
        if(!guest.getSubscriptions().contains(shop)) {
            guest.getSubscriptions().add(shop);
            InboxManager.addPosts(shop.getActivePosts(),guest);
        }
        // This is set outside the check, so the flag is raised even when the relation already
        // existed.
        shop.setSubscribed(true);
    }

    /**
     * Remove subscription between guest and shop.
     * This automatically removes all posts to shop from guests inbox and sets isSubscribed to false
     * @param shop the shop to unsubscribe from
     * @param guest the guest who wants to unsubscribe
     */
    public static void unsubscribeFromShop(Shop shop, Guest guest){
        // The flag is cleared first, whether or not the guest was subscribed.
        shop.setSubscribed(false);
        guest.getSubscriptions().remove(shop);
        // All of the shop's posts are removed, not just the active ones added on subscribe.
        for(Post p:shop.getAllPosts()){
            InboxManager.removePost(p,guest);
        }
    }
}

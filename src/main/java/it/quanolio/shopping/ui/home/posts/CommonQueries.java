/*
 * Builds Realm queries over a guest's posts. A shared base query keeps posts that have a period
 * with id 0, or a period whose id matches an active period of any of the guest's posts. Callers
 * then add their own filters and sort by added_at, newest first.
 */
package it.quanolio.shopping.ui.home.posts;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.PostPeriod;
import it.quanolio.androidsdk.models.Shop;

import java.util.ArrayList;
import java.util.List;

public class CommonQueries {

  private static RealmQuery<Post> createBaseQuery(Guest guest) {
    List<Integer> periodsList = new ArrayList<>();
    for (Post p : guest.getPosts()) {
      for (PostPeriod pp : p.getPostperiods()) {
        if (pp.isActive()) periodsList.add(pp.getId());
      }
    }
    Integer[] periods = periodsList.toArray(new Integer[0]);
    RealmQuery<Post> q = guest.getPosts().where().beginGroup().beginGroup().equalTo("postperiods.id", 0).endGroup();
    // The in clause is added only when an active period exists; with none, the query matches only
    // posts with period id 0.
    if (periodsList.size() > 0) q.or().in("postperiods.id", periods);
    return q.endGroup();
  }


  public static RealmResults<Post> getInboxCollectiblePosts (Guest guest) {
    return createBaseQuery(guest).equalTo("collectible", true).sort("added_at", Sort.DESCENDING).findAll();
  }

  public static RealmResults<Post> getInboxPosts (Guest guest) {
    return createBaseQuery(guest).sort("added_at", Sort.DESCENDING).findAll();
  }

  public static Shop getShopForPost (Realm realm, Post post) {
    // Returns the first shop with a beacon that lists this post, or null if there is none.
    return realm.where(Shop.class).equalTo("beacons.posts.id", post.getId()).findFirst();
  }


}

/*
 * Checks what SubscriptionManager writes to a guest when a shop is followed and unfollowed: the
 * posts put in the inbox, the subscriptions list, and the shop and beacon queries over the realm.
 * The guest and shop are built from JSON with Gson and copied into a realm with a random file
 * name, so each run starts empty. The subscribe and unsubscribe calls run inside write
 * transactions.
 */
package it.quanolio.androidsdk.models.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

import java.util.UUID

class SubscriptionManagerTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Test
    fun followingAShopPutsItsActivePostsInTheInboxOnceAndUnfollowingTakesThemOut() {
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        realm.executeTransaction {
            it.copyToRealm(gson.fromJson("""{"id": 7}""", Guest::class.java))
            // Post 101 has no post periods, while post 102's only period ended long ago; the test
            // expects only 101 in the inbox.
            it.copyToRealm(gson.fromJson("""{"id": 1, "name": "Nordic Threads", "active": true, "beacons": [
                {"id": 11, "uuid": "f7826da6", "major": 100, "minor": 1, "posts": [
                    {"id": 101, "name": "Spring sale"},
                    {"id": 102, "name": "Winter sale", "postperiods": [
                        {"id": 5, "start": "2000-01-01T00:00:00Z", "stop": "2000-02-01T00:00:00Z"}]}]}]}""",
                Shop::class.java))
        }
        // Both objects are queried back from the realm, so the managed copies are what the later
        // transactions change.
        val guest = realm.where(Guest::class.java).findFirst()!!
        val shop = realm.where(Shop::class.java).equalTo("id", 1).findFirst()!!

        realm.executeTransaction {
            SubscriptionManager.subscribeToShop(shop, guest)
            // Subscribing twice must not duplicate anything: the assertions expect one post and
            // one subscription.
            SubscriptionManager.subscribeToShop(shop, guest)
        }
        assertEquals(listOf(101), guest.posts.map { it.id })
        assertNotNull(guest.posts[0].added_at)
        assertEquals(listOf(shop), guest.subscriptions)
        assertEquals(listOf(1), SubscriptionManager.getSubscribedShops(realm).map { it.id })
        // The subscribed beacons are those of the subscribed shop, here its single beacon 11.
        assertEquals(listOf(11), SubscriptionManager.getSubscribedBeacons(realm).map { it.id })

        // Unfollowing empties the posts and subscriptions again and leaves no shop in the
        // subscribed-shops query.
        realm.executeTransaction { SubscriptionManager.unsubscribeFromShop(shop, guest) }
        assertTrue(guest.posts.isEmpty())
        assertTrue(guest.subscriptions.isEmpty())
        assertTrue(SubscriptionManager.getSubscribedShops(realm).isEmpty())
    }
}

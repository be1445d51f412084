/*
 * Checks ShopNavigator.navResult, which picks where tapping a shop leads: DETAILS, POSTS or NONE.
 * destination parses a Shop from snake_case JSON and asks for the result, so the cases differ only
 * in the fields each JSON sets.
 */
package it.quanolio.shopping.model

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import it.quanolio.androidsdk.models.Shop

import org.junit.Assert.assertEquals
import org.junit.Test

class ShopNavigatorTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    private fun destination(json: String) = ShopNavigator(gson.fromJson(json, Shop::class.java)).navResult()

    @Test
    fun aShopOpensItsDetailsElseItsActivePostsElseNothing() {
        // A phone number alone is enough for DETAILS.
        assertEquals(NavResult.DETAILS, destination("""{"id": 1, "phone": "+3612345001"}"""))
        // A location_id gives DETAILS even though the shop also has a post.
        assertEquals(NavResult.DETAILS, destination("""{"id": 1, "location_id": "loc-101", "beacons": [{"id": 11, "posts": [{"id": 101}]}]}"""))
        // A blank description does not count as details, so a shop with a beacon post falls
        // through to POSTS.
        assertEquals(NavResult.POSTS, destination("""{"id": 1, "description": " ", "beacons": [{"id": 11, "posts": [{"id": 101}]}]}"""))
        // The only post has a single period that ended long before now, so the post is not active
        // and the result is NONE.
        assertEquals(NavResult.NONE, destination("""{"id": 1, "beacons": [{"id": 11, "posts": [{"id": 102, "postperiods": [
            {"id": 5, "start": "2000-01-01T00:00:00Z", "stop": "2000-02-01T00:00:00Z"}]}]}]}"""))
    }
}

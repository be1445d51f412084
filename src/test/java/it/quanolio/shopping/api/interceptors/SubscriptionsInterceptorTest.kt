/*
 * Checks that SubscriptionsInterceptor writes the ids of the shops the stored guest follows into
 * the X-Subscriptions header of each outgoing request. sentRequest builds an OkHttp client with
 * SubscriptionsInterceptor first and a capturing interceptor last. The request it records is
 * therefore the one SubscriptionsInterceptor passed on, and the capturing interceptor answers
 * itself, so nothing reaches the network. The test seeds a fresh Realm with a guest and three
 * shops, reads the header, follows two shops in a transaction, then reads it again. Each call must
 * therefore reflect the Realm state at that moment.
 */
package it.quanolio.shopping.api.interceptors

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.androidsdk.util.QuanolioRealm

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.UUID

/** On Robolectric, the device that OkHttp takes the host for (its platform logs through Android's Log). */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsInterceptorTest {

    /**
     * Maps snake_case JSON keys onto the models' fields; the seeds below use only single-word
     * keys, so the policy changes nothing for them as written.
     */
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /** Sends one request through the interceptor and returns the request as it left the app. */
    private fun sentRequest(): Request {
        // Set by the capturing interceptor; if the chain never reached it, it stays null and the
        // !! on return throws.
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(SubscriptionsInterceptor())
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("[]".toResponseBody()).build()
            })
            .build()
        client.newCall(Request.Builder().url("http://127.0.0.1:8765/v9/rows/home").build()).execute().close()
        return sent!!
    }

    @Test
    fun theRequestNamesTheFollowedShops() {
        // A randomly named Realm file gives each run an empty database, so no guests, shops or
        // subscriptions from other tests reach the header.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        val realm = QuanolioRealm.getRealm()
        realm.executeTransaction {
            it.copyToRealm(gson.fromJson("""{"id": 7}""", Guest::class.java))
            for (id in listOf(3, 5, 9)) it.copyToRealm(gson.fromJson("""{"id": $id, "name": "Shop $id", "active": true}""", Shop::class.java))
        }
        // Three shops exist but none is followed, so the header must be present with an empty
        // value; a missing header would make header() return null and fail this check.
        assertEquals("", sentRequest().header("X-Subscriptions"))

        val guest = realm.where(Guest::class.java).findFirst()!!
        realm.executeTransaction {
            // The subscriptions are written inside a transaction on the same Realm the interceptor
            // reads; shop 5 is deliberately left unfollowed.
            for (id in listOf(3, 9)) SubscriptionManager.subscribeToShop(realm.where(Shop::class.java).equalTo("id", id).findFirst(), guest)
        }
        // Shops 3 and 9 are joined by a comma without spaces, and the unfollowed shop 5 is left
        // out.
        assertEquals("3,9", sentRequest().header("X-Subscriptions"))
    }
}

/*
 * Checks what AuthFacade.replaceCurrentGuest carries over when a new guest replaces the stored
 * one. The old guest, id 7, is seeded with a balance, one followed shop, one inbox post and one
 * action. After guest 8 replaces it, only one Guest remains, it holds the old shop and post, and
 * the Action table is empty. tearDown stops the Koin context that QuanolioApplication starts under
 * Robolectric, so the next test can start its own.
 */
package it.quanolio.shopping.auth

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class AuthFacadeTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Test
    fun aNewGuestKeepsTheFollowedShopsAndInboxButNotTheOldUsersActions() {
        // A fresh random Realm file, so the single() below sees only the guests this test writes.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        val realm = QuanolioRealm.getRealm()
        realm.executeTransaction {
            it.copyToRealm(gson.fromJson("""{"id": 7, "balance": 40,
                "subscriptions": [{"id": 1, "name": "Nordic Threads"}],
                "posts": [{"id": 101, "name": "Spring sale"}],
                "actions": [{"id": 3, "action_type": 2, "value": 10}]}""", Guest::class.java))
        }

        // The new guest arrives with no subscriptions, posts or actions, so anything it holds
        // afterwards came from the old guest.
        AuthFacade.replaceCurrentGuest(gson.fromJson("""{"id": 8, "balance": 0}""", Guest::class.java))

        // single() fails if the old guest was kept next to the new one.
        val guest = realm.where(Guest::class.java).findAll().single()
        assertEquals(8, guest.id)
        assertEquals(listOf(1), guest.subscriptions.map { it.id })
        assertEquals(listOf(101), guest.posts.map { it.id })
        // The count spans the whole Action table, so the old guest's action must be deleted, not
        // just unlinked.
        assertEquals(0L, realm.where(Action::class.java).count())
    }

}

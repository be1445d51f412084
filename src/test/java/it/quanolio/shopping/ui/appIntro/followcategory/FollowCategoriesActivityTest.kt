/*
 * Follows the skip path from the welcome screen to the category screen. It then checks what
 * following categories does: which chips are listed, which screen opens on done, which shops the
 * local Realm marks as subscribed, and which category list the fake backend received. Setup and
 * teardown use the shared helpers that start the backend with a fresh app and stop both.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.view.View

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.splash.nextScreen
import it.quanolio.shopping.ui.splash.open
import it.quanolio.shopping.ui.splash.startBackendAndFreshApp
import it.quanolio.shopping.ui.splash.startTheApp
import it.quanolio.shopping.ui.splash.stopBackendAndApp

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class FollowCategoriesActivityTest {

    @Before
    fun setUp() = startBackendAndFreshApp()

    @After
    fun tearDown() = stopBackendAndApp()

    @Test
    fun followingShopCategoriesSubscribesTheirShopsTellsTheBackendAndOpensHome() {
        val welcome = open<RegistrationActivity>(startTheApp())
        welcome.findViewById<View>(R.id.tv_registration_skip).performClick()
        val follow = open<FollowCategoriesActivity>(shadowOf(welcome).nextStartedActivity)
        val chips = follow.findViewById<ChipGroup>(R.id.categories_chips_container)
        // associateBy keeps the chips in display order, so the key list below is their on-screen
        // order; two chips with the same name would collapse into one entry.
        val byName = (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.associateBy { it.text.toString() }
        assertEquals(listOf("Beauty", "Electronics", "Fashion", "Food & Drinks", "Sports"), byName.keys.toList())

        byName.getValue("Fashion").performClick()
        byName.getValue("Sports").performClick()
        // A second tap on Sports deselects it, so only Fashion stays followed.
        byName.getValue("Sports").performClick()
        follow.findViewById<View>(R.id.done_button).performClick()
        val main = follow.nextScreen()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The default of -1 separates a missing extra from any real tab id.
        assertEquals(R.id.tab_home, main.getIntExtra("SELECT_STARTING_TAB", -1))

        val realm = QuanolioRealm.getRealm()
        // The names are sorted, so the order in which subscriptions are stored does not matter;
        // the expected names come from the test backend's shop data.
        assertEquals(listOf("Nordic Threads", "Urban Denim"), SubscriptionManager.getSubscribedShops(realm).map { it.name }.sorted())
        val guest = realm.where(Guest::class.java).findFirst()!!.id
        // The backend recorded a single body, the list [1]; the deselected Sports adds nothing to
        // it.
        assertEquals("[1]", BackendServer.recorded("guests/$guest/categories").toString())
    }
}

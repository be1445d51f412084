/*
 * Checks MainActivity's tab handling under Robolectric with the local BackendServer. open builds
 * the activity through setup and then idles the main looper, so fragment transactions posted
 * during start-up have run before shownTab reads main_fragment_container. The test opens on the
 * shops tab through the SELECT_STARTING_TAB extra and clicks each other tab in turn. It then opens
 * fresh activities, one without an extra and one with coming_from set to phoneNumber, and checks
 * the tab each starts on. setUp registers the Picasso provider and reloads the map events module;
 * tearDown stops the server and Koin.
 */
package it.quanolio.shopping.main

import android.content.Intent
import android.os.Looper
import android.view.View

import androidx.fragment.app.Fragment

import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.map.MapFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class MainActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        // Picasso gets its context from this provider, which Robolectric does not start on its
        // own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The map tab's MapFragment loads this module once per JVM; an earlier test's stopKoin may have dropped it.
        loadKoinModules(it.quanolio.shopping.ui.map.eventbus.mapSharedEventsModule)
    }

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    private fun open(intent: Intent): MainActivity {
        // setup drives the activity through create, start, post-create, resume and visible; get
        // returns that live instance.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Without idling, fragments committed asynchronously during start-up would not be attached
        // yet and shownTab could return null.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Null when the container holds no fragment yet.
     */
    private fun MainActivity.shownTab(): Class<out Fragment>? =
        supportFragmentManager.findFragmentById(R.id.main_fragment_container)?.javaClass

    @Test
    fun theMainScreenOpensOnTheTabItIsSentToAndEachTabShowsItsScreen() {
        val app = RuntimeEnvironment.getApplication()

        val main = open(Intent(app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_shops))
        assertEquals(ShopFragment::class.java, main.shownTab())
        // Once the main screen has been open, the app no longer starts with the welcome screens.
        assertFalse(OnboardingChecker.shouldStartAppIntro())

        for ((tab, screen) in listOf(
            R.id.tab_map to MapFragment::class.java,
            R.id.tab_rewards to RewardsFragment::class.java,
            R.id.tab_more to MoreFragment::class.java,
            R.id.tab_home to HomeFragment::class.java
        )) {
            main.findViewById<View>(tab).performClick()
            // Each click is followed by an idle so the fragment swap is committed before the
            // assertion reads the container.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen, main.shownTab())
        }

        // Without a tab named, home; back from a sign-in flow, the tab used before it.
        assertEquals(HomeFragment::class.java, open(Intent(app, MainActivity::class.java)).shownTab())
        // Stores rewards as the tab to return to; the coming_from extra on the next open is what
        // makes MainActivity start there instead of home.
        SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards)
        assertEquals(RewardsFragment::class.java, open(Intent(app, MainActivity::class.java).putExtra("coming_from", "phoneNumber")).shownTab())
    }
}

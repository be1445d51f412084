/*
 * Drives the home screen's header against the local backend with a signed-in demo guest. It checks
 * the greeting, the point count, today's opening hours and the hidden mall selector, then that the
 * visit-us and search buttons each start their own screen. setUp starts the backend, Picasso's
 * provider and the signed-out state, and tearDown undoes them in reverse order.
 */
package it.quanolio.shopping.ui.home.top

import android.view.View
import android.widget.TextView

import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.visitus.VisitUsDetailsActivity
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.ui.shops.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class HomeHeaderTest {

    @Before
    fun setUp() {
        BackendServer.start()
        // Creates Picasso's content provider and runs its onCreate, so image loads in the header
        // find Picasso set up.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        // stopKoin releases the global Koin context last, so the application built for the next
        // test can start it afresh.
        stopKoin()
    }

    @Test
    fun theHomeHeaderGreetsTheGuestWithTheirPointsAndTodaysHoursAndOpensVisitUsAndSearch() {
        signInDemoGuest()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val hours = { main.findViewById<TextView>(R.id.open_hours_text)?.text.toString() }
        // The hours text is asserted only once it holds the " - " separator, that is, once the
        // opening hours have come back from the backend.
        waitUntil { hours().contains(" - ") }
        // The seed's mall opens at 10:00 and closes at 22:00 on Fridays and Saturdays, 19:00 on Sundays, else 21:00.
        val closes = when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            Calendar.FRIDAY, Calendar.SATURDAY -> "22:00"
            Calendar.SUNDAY -> "19:00"
            else -> "21:00"
        }
        assertEquals("10:00 - $closes", hours())
        assertEquals("Hi Demo", main.findViewById<TextView>(R.id.profile_user_name).text.toString())
        assertEquals("150 points", main.findViewById<TextView>(R.id.profile_point_label).text.toString())
        // Westend's app serves one mall: no mall selector.
        assertEquals(View.GONE, main.findViewById<View>(R.id.mall_selector_container).visibility)

        for ((button, screen) in listOf(R.id.visit_us_btn to VisitUsDetailsActivity::class.java, R.id.search_button to SearchActivity::class.java)) {
            main.findViewById<View>(button).performClick()
            // peekNextStartedActivity leaves the intent queued while waiting, and
            // nextStartedActivity then removes it, so the search button's check does not see the
            // visit-us intent.
            waitUntil { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}

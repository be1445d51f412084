/*
 * Opens the visit-us screen on stored mall content from the local backend. It checks the weekly
 * opening-hours text and the route intent fired by a tap on the mall's marker. Setup and teardown
 * start and stop the backend, the signed-out state and Koin.
 */
package it.quanolio.shopping.ui.home.visitus

import android.content.Intent
import android.net.Uri
import android.widget.TextView

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.ui.shops.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class VisitUsDetailsActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun visitUsListsTheMallsWeekAndTheMarkerOpensTheRouteToTheMallsAddress() {
        storeMallContent()
        val visitUs = Robolectric.buildActivity(VisitUsDetailsActivity::class.java).setup().get()
        val week = visitUs.findViewById<TextView>(R.id.weekly_opening_hours)
        // Waits for all seven days. The lines are then compared as a set, because the list starts
        // at today and its order changes with the day the test runs.
        waitUntil { week.text.lines().size == 7 }
        assertEquals(setOf("Monday: 10:00 - 21:00", "Tuesday: 10:00 - 21:00", "Wednesday: 10:00 - 21:00", "Thursday: 10:00 - 21:00",
            "Friday: 10:00 - 22:00", "Saturday: 10:00 - 22:00", "Sunday: 10:00 - 19:00"), week.text.lines().toSet())

        // The map SDK calls back on a tap on the mall's marker.
        visitUs.onMarkerClick(null)
        val route = shadowOf(visitUs).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        assertEquals("com.google.android.apps.maps", route.`package`)
        // The destination is the mall's address URL-encoded, and the activity finishes once the
        // route intent is started.
        assertEquals(Uri.parse("https://www.google.com/maps/dir/?api=1&destination=12+Example+Avenue%2C+1000+Sampleton"), route.data)
        assertTrue(visitUs.isFinishing)
    }
}

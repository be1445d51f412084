/*
 * Runs the indoor map screen end to end against the local backend. It searches for a shop, opens
 * the shop's details screen, then asks for a route to it from a second shop. The map SDK syncs
 * from the backend, while Google Maps is replaced by dynamic proxies that NoMap answers. waitFor
 * advances the main looper and also sleeps in real time, so work on other threads can progress
 * between checks.
 */
package it.quanolio.shopping.ui.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.maps.zze
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.quadarix.mapssdk.QuadaRix
import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.eventbus.mapSharedEventsModule
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.shops.MapActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.storeMallContent

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.time.Duration

import org.junit.AfterClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class IndoorMapTest {

    companion object {
        // The map SDK starts syncing in the application's onCreate, before @Before runs.
        @BeforeClass @JvmStatic fun startBackend() { BackendServer.start() }
        @AfterClass @JvmStatic fun stopBackend() = BackendServer.stop()
    }

    /** Google Maps (Play services) is not there: its delegates do nothing, answer false/0, and a camera beside the mall that sees it. */
    private object NoMap : InvocationHandler {
        /**
         * Every call through a fake lands here and is answered by its return type alone. The
         * arguments are ignored except by equals.
         */
        override fun invoke(proxy: Any, m: Method, args: Array<out Any?>?): Any? = when {
            m.name == "equals" -> proxy === args!![0]
            m.name == "hashCode" -> System.identityHashCode(proxy)
            // Methods returning an interface get another fake, so chains of delegate calls keep
            // going instead of stopping at null.
            m.returnType.isInterface -> fake(m.returnType)
            m.returnType == Boolean::class.javaPrimitiveType -> false
            m.returnType == Float::class.javaPrimitiveType -> 0f
            m.returnType == Int::class.javaPrimitiveType -> 0
            m.returnType == CameraPosition::class.java -> CameraPosition(LatLng(46.3, 16.95), 18f, 0f, 0f)
            // The corners follow VisibleRegion's order of near-left, near-right, far-left and
            // far-right. They are the bounds' southwest and northeast plus the two mixed corners,
            // with the bounds themselves passed last.
            m.returnType == VisibleRegion::class.java -> LatLngBounds(LatLng(46.3115, 16.9549), LatLng(46.3139, 16.9589)).run {
                VisibleRegion(southwest, LatLng(southwest.latitude, northeast.longitude), LatLng(northeast.latitude, southwest.longitude), northeast, this)
            }
            else -> null
        }
        /**
         * Creates a proxy of the requested interface backed by this handler, and checks the cast
         * against that class.
         */
        fun <T> fake(c: Class<T>): T = c.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(c), this))
    }

    @Before
    fun setUp() {
        startSignedOut()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // MapFragment loads this module once per JVM; an earlier test's stopKoin may have dropped it.
        loadKoinModules(mapSharedEventsModule)
    }

    @After
    fun tearDown() {
        forgetSignIn()
        stopKoin()
    }

    /** Whether a text of the view shows the query (the list is filtered a moment after the query is typed). */
    private fun View.shows(query: String): Boolean = if (this is TextView) text.contains(query, ignoreCase = true)
        else this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(query) }

    /**
     * Polls the condition for up to 30 seconds, each turn running 50 ms of the main looper's clock
     * and sleeping 20 ms of real time. It never fails by itself: after a timeout it returns just
     * as after success, so the caller's assertion reports the failure. The final 500 ms idle lets
     * work queued after the change finish.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun searchAShopOnTheIndoorMapSeeItsDetailsAndGetARouteToIt() {
        storeMallContent()
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        waitFor { QuadaRix.isReady() }
        // The map as SupportMapFragment.getMapAsync would hand it in, after MapsInitializer set the factories up.
        CameraUpdateFactory.zza(NoMap.fake(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(NoMap.fake(zze::class.java))
        (activity.supportFragmentManager.findFragmentById(R.id.action_map_fragment) as MapFragment)
            .onMapReady(GoogleMap(NoMap.fake(IGoogleMapDelegate::class.java)))
        // The loading overlay going away shows that the screen took the fake map, and the
        // assertion after it turns a timeout into a failure.
        waitFor { activity.findViewById<View>(R.id.map_loading_overlay).visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.map_loading_overlay).visibility)
        val panels = activity.findViewById<ViewAnimator>(R.id.map_panel_switcher)
        val list = activity.findViewById<RecyclerView>(R.id.search_panel_list)
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // Types the query without submitting it and waits until the list holds exactly one row
        // showing it. It then taps the row and waits for the panel to leave the search list.
        val pick = { query: String ->
            activity.findViewById<SearchView>(R.id.topbar_search_bar).setQuery(query, false)
            waitFor { list.adapter?.itemCount == 1 && list.childCount == 1 && list.getChildAt(0).shows(query) }
            list.getChildAt(0).performClick()
            waitFor { panels.displayedChild != 1 }
        }

        // The peek bar opens the search list, which is panel 1, and a picked shop opens its
        // details, which is panel 2.
        activity.findViewById<View>(R.id.default_peek_bar).performClick()
        waitFor { panels.displayedChild == 1 }
        pick("Corso")
        waitFor { text(R.id.details_panel_title) == "Cafe Corso" }
        assertEquals(2, panels.displayedChild)
        assertEquals("Cafe Corso", text(R.id.details_panel_title))
        activity.findViewById<View>(R.id.details_panel_details_button).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name, details.component!!.className)
        // The intent names the details screen and carries the picked shop's object id under
        // selectedObjectId.
        assertEquals(5, details.getIntExtra("selectedObjectId", -1))

        // Without an own position in the mall, directions start with choosing where from.
        activity.findViewById<View>(R.id.details_panel_directions_button).performClick()
        // Panel 4 is the route form. Tapping its from field goes back to the search list to choose
        // the starting shop.
        waitFor { panels.displayedChild == 4 }
        activity.findViewById<View>(R.id.from_et).performClick()
        waitFor { panels.displayedChild == 1 }
        pick("Nordic")
        // The pick fills the from field, while the to field keeps the shop whose details were
        // open.
        assertEquals(listOf("Nordic Threads", "Cafe Corso"), listOf(text(R.id.from_et), text(R.id.to_et)))
        activity.findViewById<View>(R.id.navigate_button).performClick()
        val steps = activity.findViewById<ViewGroup>(R.id.directions_foreground)
        waitFor { steps.childCount > 0 }
        // Navigating shows panel 3. Its steps are read in order from each row's title view: the
        // start shop, the steps between, then the end shop.
        assertEquals(3, panels.displayedChild)
        assertEquals(listOf("Nordic Threads", "0 ➔ 1", "1 ➔ 2", "2", "Cafe Corso"),
            (0 until steps.childCount).map { steps.getChildAt(it).findViewById<TextView>(R.id.dir_horiz_titleTextView).text.toString() })
    }
}

/*
 * Runs the search screen against a local BackendServer, follows a shop, and checks that the
 * recorded analytics event and the new subscription are uploaded when the screen stops and then
 * cleared. It then ends the server session and checks that the app signs out and starts again.
 * setUp starts the server and content providers, signs out, empties the events Realm and swaps the
 * Rx computation and io schedulers for trampoline so that work runs on the calling thread;
 * tearDown undoes each step. Uploads may still finish later, so waitFor polls a condition while
 * idling the main looper.
 */
package it.quanolio.shopping.util.events.model

import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.facebook.internal.FacebookInitProvider
import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.topbar.search.SearchTopBar

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class AnalyticsUploadTest {

    /**
     * The running application, cast so its eventRealm can be reached.
     */
    private val app get() = RuntimeEnvironment.getApplication() as QuanolioApplication

    @Before
    fun setUp() {
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        startSignedOut()
        // events.realm outlives a test: start it empty.
        app.eventRealm.executeTransaction { it.delete(AnalyticsEvent::class.java) }
        // Trampoline runs scheduled Rx work at once on the subscribing thread.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Resetting restores the default schedulers before signing in is forgotten and the server
        // stops.
        RxJavaPlugins.reset()
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Polls for at most 5000 ms, idling the main looper and sleeping 20 ms each round. It returns
     * without failing on timeout, so the assertions after it report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Counts the SUBSCRIBED_SHOP events still stored and not yet cleared.
     */
    private fun subscribedShopEvents() = app.eventRealm.where(AnalyticsEvent::class.java).equalTo("type", "SUBSCRIBED_SHOP").count()

    @Test
    fun eventsAndFollowedShopsRecordedOnAScreenAreUploadedWhenItStopsAndThenCleared() {
        val guest = signInDemoGuest()
        // Shop 5 is fetched from the backend through the app's own API and stored, so that the
        // search can list it.
        val shop = KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).shopsIdGet(5, null).execute().body()!!
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealmOrUpdate(shop) }
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup()
        // The query "cafe" is set without submitting, and idling the looper lets the search run.
        screen.get().findViewById<SearchTopBar>(R.id.topBar).searchView.setQuery("cafe", false)
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.get().findViewById<RecyclerView>(R.id.search_rv)
        // Rows exist only once laid out, and single() requires exactly one row to carry a follow
        // button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 4000)
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.tv_shop_follow) }.single().performClick()
        // The tap stores one event and sets the NewSubscriptions flag.
        assertEquals(1L, subscribedShopEvents())
        assertTrue(SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, false))

        screen.pause().stop()
        // The flag is read with true as the default, so the wait ends only once the flag is
        // actually stored as false, not when the key is missing.
        waitFor { subscribedShopEvents() == 0L && !SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, true) }

        // The backend received one SUBSCRIBED_SHOP event for shop 5 and one subscription to shop 5
        // for this guest.
        val uploaded = BackendServer.recorded("events").map { it.asJsonObject }.filter { it["type"].asString == "SUBSCRIBED_SHOP" }
        assertEquals(listOf(5), uploaded.map { it["shop_id"].asInt })
        assertEquals(listOf(5), BackendServer.recorded("guests/${guest.id}/subscriptions").map { it.asInt })
        assertEquals(0L, subscribedShopEvents())
        assertTrue(!SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, true))

        // The server ends the session: its 401s sign out and start the app again, and the sign-outs stop.
        KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).logout().blockingAwait()
        // Earlier started activities are cleared, so the next one read is the restart caused by
        // the sign-out.
        shadowOf(app).clearNextStartedActivities()
        // A new screen is started and stopped so the app makes calls after the logout, on a
        // session the server has ended.
        Robolectric.buildActivity(SearchActivity::class.java).setup().pause().stop()
        waitFor { !AuthFacade.isLoggedIn() }
        // The restart intent carries got_signed_out set to true.
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("got_signed_out", false))
        // The condition is never true, so this always waits the full 5000 ms, giving any further
        // 401 handling time to run before the events are counted.
        waitFor { false }
        // The count must stay between 1 and 5, so the sign-outs are recorded but do not keep
        // repeating.
        assertTrue(app.eventRealm.where(AnalyticsEvent::class.java).equalTo("type", "LOGGED_OUT").count() in 1L..5L)
    }
}

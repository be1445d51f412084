/*
 * Opens FollowShopsActivity the way the earn-points card does, with a goal of three, and follows
 * three shops to reach that goal. The list mixes category rows, which expand to show their shops,
 * with shop rows. rows() lays the list out and keys each bound row by its category or shop name.
 * The status text stays empty until the third follow, then shows the reward. The test checks the
 * 15 points in both the local Realm guest and the server's copy.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.ui.shops.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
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

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class FollowShopsActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Laying out 1000 px wide and up to 8000 px tall binds enough rows to see the expanded
     * categories. A category row has category_name and a shop row has tv_shop_title; the elvis
     * picks whichever is present. If a name repeats, associateBy keeps the last row.
     */
    private fun RecyclerView.rows(): Map<String, View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 8000)
        return (0 until childCount).map { getChildAt(it) }.associateBy {
            (it.findViewById<TextView>(R.id.category_name) ?: it.findViewById(R.id.tv_shop_title)).text.toString()
        }
    }

    @Test
    fun followingAsManyShopsAsTheGoalAsksEarnsItsPoints() {
        val before = signInDemoGuest().balance
        storeMallContent()
        // As the earn-points card's "Follow 3 shops" action opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowShopsActivity::class.java)
            .putExtra("extra_goal", 3).putExtra("extra_title", "Follow 3 shops")
        val screen = Robolectric.buildActivity(FollowShopsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        val description = screen.findViewById<TextView>(R.id.status_description)
        // Categories load asynchronously, and a shop row only appears after its category is
        // expanded.
        waitUntil { "Fashion" in list.rows() && "Electronics" in list.rows() }
        // rows() is called again for each lookup because expanding changes the list, and earlier
        // row views may be rebound.
        list.rows().getValue("Fashion").findViewById<View>(R.id.toggle_holder).performClick()
        list.rows().getValue("Electronics").findViewById<View>(R.id.toggle_holder).performClick()
        // Expanding both categories reveals the shops in them.
        waitUntil { "Urban Denim" in list.rows() && "Pixel Point" in list.rows() }

        for (shop in listOf("Nordic Threads", "Urban Denim", "Pixel Point")) {
            // Checked before each of the three follows: no reward shows until the goal is met.
            assertEquals("", description.text.toString())
            list.rows().getValue(shop).findViewById<View>(R.id.follow_button_click_overlay).performClick()
            // Idling lets each follow finish on the main looper before the next tap.
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitUntil { description.text.isNotEmpty().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        assertEquals("Welcome!", screen.findViewById<TextView>(R.id.status_title).text.toString())
        assertEquals("You follow 3 shops and got 15 points!", description.text.toString())
        assertEquals(before + 15, QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance)
        // The same 15 points must also appear on the server's guest, fetched through IQuanolioApi.
        assertEquals(before + 15, KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).guestsMeGet().blockingGet().balance)
    }
}

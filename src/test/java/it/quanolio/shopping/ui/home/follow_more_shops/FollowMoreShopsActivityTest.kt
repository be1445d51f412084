/*
 * Opens FollowMoreShopsActivity with the extras of the home feed's follow tile for row 1. It
 * checks which shops are listed and that tapping follow subscribes to one. shops() lays out the
 * list and keys each bound shop row by its title, skipping rows that have none. The follow is
 * confirmed both on the row's label and in the subscriptions kept in Realm.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class FollowMoreShopsActivityTest {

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

    private fun RecyclerView.shops(): Map<String, View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 8000)
        // Children without tv_shop_title are dropped before keying, so associateBy never reads a
        // missing view.
        return (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tv_shop_title) != null }
            .associateBy { it.findViewById<TextView>(R.id.tv_shop_title).text.toString() }
    }

    @Test
    fun followMoreShopsListsTheShopsWithRunningPostsAndFollowsTheTappedOne() {
        signInDemoGuest()
        storeMallContent()
        // As the home feed's "follow more shops" tile opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowMoreShopsActivity::class.java)
            .putExtra("row_id_extra", 1).putExtra("row_title_extra", "News from the shops you follow").putExtra("row_type_extra", RowType.POSTS)
        val follow = Robolectric.buildActivity(FollowMoreShopsActivity::class.java, intent).setup().get()
        val list = follow.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { list.shops().isNotEmpty() }
        // Seven shops, in list order; the map's keys keep the order of the rows.
        assertEquals(listOf("Nordic Threads", "Urban Denim", "Pixel Point", "Cafe Corso", "Noodle Bar", "Bloom Beauty", "Peak Sports"),
            list.shops().keys.toList())

        list.shops().getValue("Cafe Corso").findViewById<View>(R.id.follow_button_click_overlay).performClick()
        // A lambda rather than a saved view, so each check finds the row again after the list
        // rebinds.
        val label = { list.shops().getValue("Cafe Corso").findViewById<TextView>(R.id.tv_shop_follow).text.toString() }
        // The label turns to Following once the follow completes.
        waitUntil { label() == "Following" }
        assertEquals("Following", label())
        // Afterwards only Cafe Corso, id 5, is subscribed in Realm; no other shop was followed.
        assertEquals(listOf(5), SubscriptionManager.getSubscribedShops(QuanolioRealm.getRealm()).map { it.id })
    }
}

/*
 * Opens AllListActivity as the home feed's see-all links would, against the local BackendServer.
 * The test reads the laid-out items of its RecyclerViews. In the news case it checks the shop and
 * post titles, follows a shop, and opens a post's details. In the films case it counts the day
 * buttons. Each wait polls until asynchronously loaded content appears before asserting.
 */
package it.quanolio.shopping.ui.rows.allList

import android.view.View
import android.view.ViewGroup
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
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.ui.shops.waitUntil

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class AllListActivityTest {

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
     * Gathers, depth first, the texts of shop title and title TextViews inside this view; any
     * other view that is not a ViewGroup contributes nothing.
     */
    private fun View.texts(): List<String> =
        if (this is TextView && (id == R.id.tv_shop_title || id == R.id.title)) listOf(text.toString())
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()

    /**
     * Forces a measure and layout, 1000 px wide and up to 20000 px tall, so the RecyclerView has
     * children to read.
     */
    private fun RecyclerView.items(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun seeAllOfTheNewsRowListsTheFollowedShopsPostsThenOtherShopsToFollowWithTheirPosts() {
        signInDemoGuest()
        // Stores the mall content locally before the screen opens.
        storeMallContent()
        // As the home feed's news row hands over its see-all links.
        val intent = AllListActivity.createIntent(RuntimeEnvironment.getApplication(), RowType.POSTS, "feed/posts", "feed/shops", "News from the shops you follow")
        val all = Robolectric.buildActivity(AllListActivity::class.java, intent).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.epoxyRv)
        // Blank items stand in while the two pages (the followed shops' posts, then the other shops) load.
        waitUntil { list.items().let { it.size > 3 && it[3].texts().all(String::isNotEmpty) } }
        // The guest follows no shop yet: no posts of their own, then the shops with running posts.
        val items = list.items()
        // Items 1 and 3 are each a shop paired with its running post.
        assertEquals(listOf("Nordic Threads", "Autumn wool sweaters -30%"), items[1].texts())
        assertEquals(listOf("Pixel Point", "Noise-cancelling headphones"), items[3].texts())

        // Taps the follow overlay of the Pixel Point item, then polls until its label switches.
        items[3].findViewById<View>(R.id.follow_button_click_overlay).performClick()
        val label = { list.items()[3].findViewById<TextView>(R.id.tv_shop_follow).text.toString() }
        waitUntil { label() == "Following" }
        assertEquals("Following", label())
        // Following stores the subscription in Realm, so the subscribed shops are exactly shop 3.
        assertEquals(listOf(3), SubscriptionManager.getSubscribedShops(QuanolioRealm.getRealm()).map { it.id })

        // Tapping the item's container opens details for its post. The id passed is 4, and the
        // array of ids to page through holds only that post.
        list.items()[3].findViewById<View>(R.id.container).performClick()
        val post = shadowOf(all).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, post.component!!.className)
        assertEquals(4, post.getIntExtra("selectedObjectId", -1))
        assertArrayEquals(intArrayOf(4), post.getIntArrayExtra("detailsObjectsIds"))
    }

    @Test
    fun seeAllOfTheFilmsRowOffersOneDayButtonPerShowDay() {
        // The week's shows, three films with two or three a day.
        val intent = AllListActivity.createIntent(RuntimeEnvironment.getApplication(), RowType.FILMS, "films", "", "Films")
        val days = Robolectric.buildActivity(AllListActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.days_rv)
        waitUntil { (days.adapter?.itemCount ?: 0) > 0 }
        // One button per show day, seven in all.
        assertEquals(7, days.adapter!!.itemCount)
    }
}

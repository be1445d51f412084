/*
 * Opens the posts list of shop 1 after storing the mall content from the local BackendServer. It
 * checks that only the shop's running post is listed and that tapping the post's image opens that
 * post. The list gets its adapter asynchronously, so waitUntil polls until one is set; the
 * RecyclerView is then measured and laid out by hand so that its rows exist as children.
 */
package it.quanolio.shopping.ui.shops.shopposts

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.forgetSignIn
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
class ShopPostsActivityTest {

    @Before
    fun setUp() {
        // The backend has to be up before anything fetches; then Picasso's provider is set up and
        // the guest is signed out.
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

    @Test
    fun aShopsPostsListShowsItsRunningPostsAndATapOpensThePost() {
        storeMallContent()
        // Only selectedObjectId is passed; it names the shop whose posts are listed.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopPostsActivity::class.java).putExtra("selectedObjectId", 1)
        val posts = Robolectric.buildActivity(ShopPostsActivity::class.java, intent).setup().get()
        val list = posts.findViewById<RecyclerView>(R.id.list)
        waitUntil { list.adapter != null }
        // The width is exactly 1000 px and the height at most 8000 px, which leaves room for every
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 8000)

        // The shop's ended summer post is left out.
        assertEquals(1, list.childCount)
        val item = list.getChildAt(0)
        // Each row shows the post's title and the name of its shop.
        assertEquals("Autumn wool sweaters -30%", item.findViewById<TextView>(R.id.post_vh_title).text.toString())
        assertEquals("Nordic Threads", item.findViewById<TextView>(R.id.post_vh_shop_name).text.toString())

        // The tap goes to the row's image view.
        item.findViewById<View>(R.id.post_vh_image_reset_photo_view).performClick()
        val details = shadowOf(posts).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(1, details.getIntExtra("selectedObjectId", -1))
        // The opened post receives as its id list only the posts shown, here post 1 alone.
        assertArrayEquals(intArrayOf(1), details.getIntArrayExtra("detailsObjectsIds"))
    }
}

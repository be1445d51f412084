/*
 * Runs the shops tab inside MainActivity for a signed-in demo guest with the mall content stored.
 * The test expands a category, follows and unfollows shops, opens a shop and finally leaves the
 * tab. rows measures and lays out the list on every call and keys each row by its category or shop
 * title, so it is called again after each change to see the current rows. The last step checks
 * what the backend recorded for the guest's subscriptions once the home tab is selected.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ShopFragmentTest {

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
     * associateBy keeps the later row when two rows share a title.
     */
    private fun RecyclerView.rows(): Map<String, View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 8000)
        return (0 until childCount).map { getChildAt(it) }.associateBy {
            (it.findViewById<TextView>(R.id.category_name) ?: it.findViewById(R.id.tv_shop_title)).text.toString()
        }
    }

    private fun View.followLabel() = findViewById<TextView>(R.id.tv_shop_follow).text.toString()

    @Test
    fun theShopsTabListsShopsByCategoryAndTheShopsFollowedThereAreSentWhenTheTabIsLeft() {
        // The guest is signed in before the content is stored and before the activity starts.
        signInDemoGuest()
        storeMallContent()
        // SELECT_STARTING_TAB makes MainActivity open on the shops tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_shops)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Sorted, because the keys follow the on-screen order of the rows.
        assertEquals(listOf("Beauty", "Electronics", "Fashion", "Food & Drinks", "Sports"), list.rows().keys.sorted())

        // The toggle expands Fashion, so its shops become rows.
        list.rows().getValue("Fashion").findViewById<View>(R.id.toggle_holder).performClick()
        waitUntil { "Urban Denim" in list.rows() }
        // Each pair is a tap and the label expected after it: Nordic Threads becomes followed,
        // Urban Denim becomes followed, then Urban Denim is unfollowed.
        for ((shop, label) in listOf("Nordic Threads" to "Following", "Urban Denim" to "Following", "Urban Denim" to "Follow")) {
            list.rows().getValue(shop).findViewById<View>(R.id.follow_button_click_overlay).performClick()
            waitUntil { list.rows().getValue(shop).followLabel() == label }
            assertEquals(label, list.rows().getValue(shop).followLabel())
        }

        list.rows().getValue("Nordic Threads").performClick()
        // The details screen may start after an asynchronous step, so the test peeks until it
        // appears and then takes the intent.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val details = shadowOf(main).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(1, details.getIntExtra("selectedObjectId", -1))

        main.findViewById<View>(R.id.tab_home).performClick()
        waitUntil { BackendServer.recorded("guests/1/subscriptions").size() > 0 }
        // Expected to read [1]: Nordic Threads, id 1 above, stays followed, while Urban Denim was
        // followed and then unfollowed.
        assertEquals("[1]", BackendServer.recorded("guests/1/subscriptions").toString())
    }
}

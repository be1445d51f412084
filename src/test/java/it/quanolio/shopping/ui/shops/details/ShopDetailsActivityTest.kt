/*
 * Opens the details screen of shop 2 after storing the mall content from the local BackendServer,
 * and checks its texts, its contact rows and where its actions lead. The screen fills in
 * asynchronously, so waitUntil polls the main looper until the title shows the shop's name before
 * any other text is read. Clicks start activities that Robolectric records instead of launching,
 * so each nextStartedActivity returns the intent from the click just made.
 */
package it.quanolio.shopping.ui.shops.details

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.shops.MapActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.ui.shops.waitUntil
import it.quanolio.shopping.manager.storage.IStorageManager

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

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ShopDetailsActivityTest {

    @Before
    fun setUp() {
        // The backend starts first so that every later fetch can reach it; then the Picasso
        // provider is set up and the signed-out state is set.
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
    fun aShopsDetailsShowItsHoursAndContactsAndOpenTheDialerItsPostsAndItsPlaceOnTheMap() {
        // Shops are stored before the screen is built, as the app's start would store them.
        storeMallContent()
        // selectedObjectId picks shop 2, and detailsObjectsIds lists 1 and 2 as the ids passed
        // with it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity::class.java)
            .putExtra("selectedObjectId", 2).putExtra("detailsObjectsIds", intArrayOf(1, 2))
        val details = Robolectric.buildActivity(ShopDetailsActivity::class.java, intent).setup().get()
        // Throws if the screen has no view with that id.
        val text = { id: Int -> details.findViewById<TextView>(id).text.toString() }
        // With the ?. call, a missing title view gives the string "null", so the wait keeps
        // polling instead of throwing.
        waitUntil { details.findViewById<TextView>(R.id.tv_shop_detail_title)?.text.toString() == "Urban Denim" }
        assertEquals("Jeans and jackets, tailored on the spot.", text(R.id.tv_shop_description))
        // Opening hours are shown one line per day group, separated by a newline.
        assertEquals("Monday - Saturday: 10:00 - 21:00\nSunday: Closed", text(R.id.tv_shop_details_formatted_hours))
        assertEquals("Posts from Urban Denim", text(R.id.tv_shop_posts_label))
        // Urban Denim has no Facebook page.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.ll_shop_call, R.id.ll_shop_email, R.id.ll_shop_facebook).map { details.findViewById<View>(it).visibility })

        // The call row is expected to start ACTION_VIEW with a tel: URI holding the shop's phone
        // number.
        details.findViewById<View>(R.id.ll_shop_call).performClick()
        val dialer = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dialer.action)
        assertEquals(Uri.parse("tel:+3612345002"), dialer.data)

        // The posts row opens ShopPostsActivity with the same shop id, 2.
        details.findViewById<View>(R.id.ll_shop_posts).performClick()
        val posts = shadowOf(details).nextStartedActivity
        assertEquals(ShopPostsActivity::class.java.name, posts.component!!.className)
        assertEquals(2, posts.getIntExtra("selectedObjectId", -1))

        details.findViewById<View>(R.id.ll_shop_location).performClick()
        assertEquals(MapActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        // The location row opens MapActivity and stores the shop's location id under
        // map_location_id.
        assertEquals("loc-102", KoinJavaComponent.get<IStorageManager>(IStorageManager::class.java).getString("map_location_id"))
    }
}

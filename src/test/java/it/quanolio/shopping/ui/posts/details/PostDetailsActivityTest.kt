/*
 * Opens PostDetailsActivity under Robolectric against a per-test BackendServer. The intent names
 * the selected post and the list of post ids it can move through. Each test then reads the HTML
 * last loaded into the screen's WebView. The cases are: a stored post, arrow navigation and
 * opening the post's shop; a post not yet stored, which is fetched and saved to Realm; and an id
 * the backend does not know. setUp starts the backend before signing out, and tearDown forgets the
 * sign-in before stopping the backend and Koin.
 */
package it.quanolio.shopping.ui.posts.details

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.DetailsBottomNavigationView
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class PostDetailsActivityTest {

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

    /**
     * Reads the data last passed to loadDataWithBaseURL, as recorded by the WebView's shadow.
     * Before any load it returns "", so contains() checks inside waitUntil simply fail until the
     * page arrives.
     */
    private fun PostDetailsActivity.page(): String =
        shadowOf(findViewById<WebView>(R.id.fragment_info_webview)).lastLoadDataWithBaseURL?.data ?: ""

    /**
     * Builds the intent with the extras the screen reads. setup() takes the activity through
     * create, start and resume.
     */
    private fun open(selected: Int, vararg ids: Int): PostDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity::class.java)
            .putExtra("selectedObjectId", selected).putExtra("detailsObjectsIds", ids)
        return Robolectric.buildActivity(PostDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun aPostShowsItsPageTheArrowSwipesToTheNextPostAndGoToShopOpensThePostsShop() {
        // The page's script bridge hands the signed-in guest's id to the page.
        signInDemoGuest()
        storeMallContent()
        // Selects post 4 from the list [4, 5], so the right arrow has a next post to move to.
        val details = open(4, 4, 5)
        waitUntil { details.page().contains("Noise-cancelling headphones") }
        // substringBefore("<p>") keeps only the heading at the top of the page, dropping the body.
        assertEquals("<h1>Noise-cancelling headphones</h1>", details.page().substringBefore("<p>").trim())
        assertEquals("Go to shop", details.findViewById<TextView>(R.id.details_middle_button).text.toString())

        // The right arrow moves the selection from id 4 to id 5, and the screen loads that post's
        // page.
        details.findViewById<DetailsBottomNavigationView>(R.id.details_bottom_nav).rightArrow!!.performClick()
        waitUntil { details.page().contains("Two for one") }
        assertEquals("<h1>Two for one</h1>", details.page().substringBefore("<p>").trim())

        details.findViewById<TextView>(R.id.details_middle_button).performClick()
        // The middle button starts ShopDetailsActivity. Robolectric records the intent instead of
        // launching it.
        val shop = shadowOf(details).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name, shop.component!!.className)
        // The shop screen gets the id it should show under the same "selectedObjectId" extra, here
        // 5.
        assertEquals(5, shop.getIntExtra("selectedObjectId", -1))
    }

    @Test
    fun aPostNotStoredYetIsFetchedWithItsPageAndStored() {
        signInDemoGuest()
        // No storeMallContent call, so post 3 is not in Realm and the screen must fetch it.
        val fetched = open(3, 3)
        waitUntil { fetched.page().contains("Free hemming") }
        assertEquals("<h1>Free hemming</h1>", fetched.page().substringBefore("<p>").trim())
        // After the fetch, Realm holds post 3 with its full name, which differs from the page
        // heading.
        assertEquals("Free hemming on all jeans", QuanolioRealm.getRealm().where(Post::class.java).equalTo("id", 3).findFirst()!!.name)
    }

    @Test
    fun aPostTheBackendDoesNotKnowClosesTheScreenWithAnErrorToast() {
        // Signed out and with an id the backend has no post for, the screen cannot load anything.
        val details = open(999, 999)
        waitUntil { details.isFinishing }
        assertTrue(details.isFinishing)
        // The screen's error path shows a generic toast as it finishes.
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast())
    }
}

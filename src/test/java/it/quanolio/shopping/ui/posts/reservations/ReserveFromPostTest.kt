/*
 * Runs a reservation from a post's page end to end against a per-test BackendServer. Post 1's
 * details screen is opened, and the page's JavaScript bridge is called as the page's reserve
 * button would call it. The reservation dialog is filled and sent, and the guest agrees to share
 * their details. The test then checks the confirmation text and the conversation the backend
 * created. Picasso's content provider is set up by hand because Robolectric does not start
 * providers. Each step looks up the latest dialog again, because each step replaces the one
 * before.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.androidsdk.api.QuanolioAppObject
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.ui.shops.waitUntil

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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ReserveFromPostTest {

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
     * Returns the decor view of whatever dialog was shown last. It is looked up anew on each call
     * because the reservation, share and sent dialogs replace one another.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * A RecyclerView creates no item views until it is measured and laid out. The list is given
     * 1000 px of width and at most 200 px of height before the option-th item's button is clicked.
     */
    private fun View.pick(option: Int) {
        val options = findViewById<RecyclerView>(R.id.select_field_rv)
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        options.layout(0, 0, 1000, 200)
        options.getChildAt(option).findViewById<Button>(R.id.options_item).performClick()
    }

    @Test
    fun reservingAPostsItemFromItsPageSendsTheAnswersToTheShopAfterTheGuestAgreesToShareTheirDetails() {
        signInDemoGuest()
        storeMallContent()
        val intent = Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity::class.java)
            .putExtra("selectedObjectId", 1).putExtra("detailsObjectsIds", intArrayOf(1))
        // setup() runs the activity to resumed, which starts loading post 1's page.
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java, intent).setup().get()
        val page = shadowOf(details.findViewById<WebView>(R.id.fragment_info_webview))
        // The interface is looked up by the name the page's script uses. The test waits until the
        // WebView has it.
        waitUntil { page.getJavascriptInterface("QuanolioAppObject") != null }
        // The post's page calls the app through its script bridge when its reserve button is tapped.
        (page.getJavascriptInterface("QuanolioAppObject") as QuanolioAppObject).onReserveButtonClicked(1)
        waitUntil { ShadowDialog.getLatestDialog() != null }

        // The questions come in key order: "Colour", then "Size".
        val questions = dialog().findViewById<android.view.ViewGroup>(R.id.questions_reserve_post_dialog_ll)
        // Picks option 1 for the first question (Colour) and option 2 for the second (Size).
        questions.getChildAt(0).pick(1)
        questions.getChildAt(1).pick(2)
        // The free-text comment, which later appears in the message sent to the shop.
        dialog().findViewById<EditText>(R.id.input_des_reserve_post_dialog).setText("By Friday")
        // The right button sends the answers, which brings up the share-details prompt for this
        // first reservation.
        dialog().findViewById<Button>(R.id.right_des_reserve_post_dialog_button).performClick()
        // First reservation: the guest is asked to share their details with the shop.
        assertEquals("Share your details", dialog().findViewById<TextView>(R.id.title_alert_dialog).text.toString())
        dialog().findViewById<Button>(R.id.right_alert_dialog_button).performClick()
        // Polls until the sent confirmation appears. The safe call is needed because the latest
        // dialog may not have a title view while it waits.
        waitUntil { dialog().findViewById<TextView>(R.id.title_alert_dialog)?.text.toString() == "Request sent" }
        assertEquals("Your request for Autumn wool sweaters -30% was sent to Nordic Threads.",
            dialog().findViewById<TextView>(R.id.msg_alert_dialog).text.toString())

        // Takes the first emission of the conversation list. single() fails unless the reservation
        // created exactly one conversation.
        val conversation = KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).conversationsGet(null).blockingFirst().single()
        assertEquals(1, conversation.post.id)
        // The message is a fixed greeting followed by "Comment:" and the text typed into the
        // dialog.
        assertEquals("Hi, I would like to reserve this item.\n\nComment:\nBy Friday", conversation.messages.single().content)

        dialog().findViewById<Button>(R.id.right_alert_dialog_button).performClick()
        // Confirming the "Request sent" dialog finishes the details screen.
        assertTrue(details.isFinishing)
    }
}

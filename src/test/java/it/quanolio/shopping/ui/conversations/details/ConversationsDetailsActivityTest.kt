/*
 * Opens a conversation screen the way a notification does, with the conversation id as a string
 * extra. The conversation is one that a reservation made through the Koin-provided ConsumerApi
 * just opened on the fake backend. The test reads messages from the laid-out RecyclerView, sends a
 * reply through the Reply dialog, and then checks the screen and a fresh fetch from IQuanolioApi
 * for the same two messages. Steps that load in the background are awaited with waitUntil.
 */
package it.quanolio.shopping.ui.conversations.details

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.androidsdk.models.ReservePostRequestBody
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ConversationsDetailsActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        // PicassoProvider is the content provider that gives Picasso its context; Robolectric does
        // not create providers by itself, so it is set up here.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    private fun RecyclerView.messages(): List<String> {
        // A RecyclerView creates child views only after measure and layout. Here the list is
        // exactly 1000 wide and at most 8000 tall, and only the children laid out are read, so a
        // message placed past 8000 px would be missed.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 8000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.conversation_msg_tv).text.toString() }
    }

    @Test
    fun aConversationOpenedFromItsNotificationShowsItsMessagesAndTheGuestsReplyIsSentAndShown() {
        signInDemoGuest()
        // A reservation (as the reserve dialog sends it) opened the conversation.
        val reservation = KoinJavaComponent.get<ConsumerApi>(ConsumerApi::class.java).reserveItemPost(
            ReservePostRequestBody().apply { postId = 4; message = "Is the black pair in stock?" }).blockingFirst()

        val intent = Intent(RuntimeEnvironment.getApplication(), ConversationsDetailsActivity::class.java)
            .putExtra("EXTRA_PUSHED_CONVERSATION_ID", reservation.id.toString())
        val details = Robolectric.buildActivity(ConversationsDetailsActivity::class.java, intent).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.rv_single_conversation_list)
        // Messages load in the background, so the test polls until the adapter has at least one
        // item.
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        assertEquals(listOf("Is the black pair in stock?"), list.messages())

        val replies = details.findViewById<ViewGroup>(R.id.ll_single_conversation_bottom)
        // The first child of the bottom bar is the Reply button.
        assertEquals("Reply", (replies.getChildAt(0) as Button).text.toString())
        replies.getChildAt(0).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        // The dialog's views are looked up through its window's decor view.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog's title names the shop the reservation was made with.
        assertEquals("Message to Pixel Point", dialog.findViewById<TextView>(R.id.title_write_msg_dialog).text.toString())
        dialog.findViewById<EditText>(R.id.input_des_write_msg_dialog).setText("I will come on Friday.")
        dialog.findViewById<Button>(R.id.right_des_write_msg_dialog_button).performClick()
        // The reply is added in the background, so the test waits for a second item before reading
        // the list.
        waitUntil { list.adapter!!.itemCount > 1 }

        assertEquals(listOf("Is the black pair in stock?", "I will come on Friday."), list.messages())
        // conversationsGet(null) fetches the conversations, and single() proves the reservation
        // opened exactly one.
        val stored = KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java).conversationsGet(null).blockingFirst().single()
        assertEquals(listOf("Is the black pair in stock?", "I will come on Friday."), stored.messages.map { it.content })
    }
}

/*
 * Tests when ConversationReadStatus counts a conversation as read. It runs under a plain
 * Application, with SharedPrefs pointed at Robolectric's default preferences, so open times stored
 * by one instance are seen by the next. Conversations are built through setters, and each carries
 * a single Gson-parsed message whose sender_type marks who wrote last.
 */
package it.quanolio.shopping.ui.conversations

import android.app.Application
import android.preference.PreferenceManager

import com.google.gson.Gson

import it.quanolio.androidsdk.models.conversation.Conversation
import it.quanolio.androidsdk.models.conversation.Message
import it.quanolio.shopping.util.SharedPrefs

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationReadStatusTest {

    @Before
    fun setUp() {
        SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
    }

    /**
     * updatedAt is in milliseconds, which is the same scale as the open times passed to
     * setViewedConversationItem and updateOrRemoveConversationItem.
     */
    private fun conversation(id: Int, state: String, updatedAt: Long, lastSender: String) = Conversation().apply {
        setId(id)
        setState(state)
        setUpdatedAt(Date(updatedAt))
        setMessages(mutableListOf(Gson().fromJson("""{"content": "Hi", "sender_type": "$lastSender"}""", Message::class.java)))
    }

    @Test
    fun aConversationIsReadWhenPickedUpLastWrittenByTheGuestOpenedSinceItsUpdateOrElseResolved() {
        val status = ConversationReadStatus()
        assertTrue(status.isRead(conversation(1, "picked_up", 1_000, "Shop")))
        assertTrue(status.isRead(conversation(2, "waiting_for_shop", 1_000, "guest")))
        // Never opened, last written by the shop and in a state that is neither picked up nor
        // resolved, so it is unread.
        assertFalse(status.isRead(conversation(3, "ready_for_pickup", 1_000, "Shop")))
        // The same id counts as read once its state is shop_declined, so the state decides this,
        // not the id.
        assertTrue(status.isRead(conversation(3, "shop_declined", 1_000, "Shop")))

        // Opened at 2000: an update at 1500 is older and counts as read, while one at 2500 is
        // newer and makes it unread again.
        status.setViewedConversationItem(4, 2_000)
        assertTrue(status.isRead(conversation(4, "ready_for_pickup", 1_500, "Shop")))
        assertFalse(status.isRead(conversation(4, "ready_for_pickup", 2_500, "Shop")))
    }

    @Test
    fun openTimesAreKeptAcrossInstancesUntilTheConversationIsResolved() {
        // The false flag stores the open time; a fresh instance still sees it through the shared
        // preferences.
        ConversationReadStatus().updateOrRemoveConversationItem(5, 2_000, false)
        assertTrue(ConversationReadStatus().isRead(conversation(5, "waiting_for_guest", 1_500, "ShopUser")))

        // The true flag removes the stored time, so the same conversation at 1500 is unread again.
        ConversationReadStatus().updateOrRemoveConversationItem(5, 3_000, true)
        assertFalse(ConversationReadStatus().isRead(conversation(5, "waiting_for_guest", 1_500, "ShopUser")))
    }
}

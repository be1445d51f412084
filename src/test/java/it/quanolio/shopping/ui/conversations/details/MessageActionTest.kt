package it.quanolio.shopping.ui.conversations.details

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageActionTest {

    @Test
    fun anOpenConversationOffersAReplyThenACancelAndAnEndedOneNothing() {
        for (state in listOf("waiting_for_shop", "ready_for_pickup", "rfp_wfs", "waiting_for_guest")) {
            assertEquals(state, listOf(MessageAction.reply, MessageAction.guestCancel), MessageAction.fromState(state))
        }
        for (state in listOf("picked_up", "not_picked_up", "guest_canceled", "shop_declined")) {
            assertTrue(state, MessageAction.fromState(state).isEmpty())
        }
        // Cancelling is the destructive one; the backend cancels on an action that names a cancel.
        assertTrue(MessageAction.guestCancel.isDestructive)
        assertTrue(MessageAction.guestCancel.messageAction.contains("cancel"))
        assertFalse(MessageAction.reply.isDestructive)
        assertFalse(MessageAction.reply.messageAction.contains("cancel"))
    }
}

package it.quanolio.shopping.ui.conversations

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReservationStateTest {

    @Test
    fun theBackendsStatesMapToReservationStatesAndOnlyEndedOnesAreResolved() {
        assertEquals(ReservationState.WAITING_FOR_SHOP, ReservationState.lookup("waiting_for_shop"))
        assertEquals(ReservationState.RFP_WFS, ReservationState.lookup("RFP_WFS"))
        assertEquals(ReservationState.SHOP_DECLINED, ReservationState.lookup("shop_declined"))
        assertEquals(ReservationState.UNKNOWN, ReservationState.lookup("archived"))
        assertEquals(ReservationState.UNKNOWN, ReservationState.lookup(null))

        for (state in listOf("picked_up", "not_picked_up", "guest_canceled", "shop_declined")) {
            assertTrue(state, ReservationState.isResolved(state))
        }
        for (state in listOf("waiting_for_shop", "ready_for_pickup", "rfp_wfs", "waiting_for_guest", "unknown", "archived")) {
            assertFalse(state, ReservationState.isResolved(state))
        }
    }
}

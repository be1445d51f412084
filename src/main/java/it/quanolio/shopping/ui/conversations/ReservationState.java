package it.quanolio.shopping.ui.conversations;

/**
 * The states of a reservation conversation, each with the string the backend sends in the
 * conversation's "state" field.
 */
public enum ReservationState {
    WAITING_FOR_SHOP("waiting_for_shop"),
    READY_FOR_PICKUP("ready_for_pickup"),
    // Ready for pickup, and the guest has written since: waiting for the shop again.
    RFP_WFS("rfp_wfs"),
    WAITING_FOR_GUEST("waiting_for_guest"),
    PICKED_UP("picked_up"),
    NOT_PICKED_UP("not_picked_up"),
    GUEST_CANCELED("guest_canceled"),
    SHOP_DECLINED("shop_declined"),
    UNKNOWN("unknown");

    private final String state;

    ReservationState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    /**
     * The state for a backend string, ignoring case; UNKNOWN for null or any other string.
     */
    public static ReservationState lookup(String state) {
        for (ReservationState reservationState : values()) {
            if (reservationState.state.equalsIgnoreCase(state)) {
                return reservationState;
            }
        }
        return UNKNOWN;
    }

    /**
     * Resolved states end the conversation: the item was picked up or not, or either side
     * cancelled.
     */
    public static boolean isResolved(String state) {
        switch (lookup(state)) {
            case PICKED_UP:
            case NOT_PICKED_UP:
            case GUEST_CANCELED:
            case SHOP_DECLINED:
                return true;
            default:
                return false;
        }
    }
}

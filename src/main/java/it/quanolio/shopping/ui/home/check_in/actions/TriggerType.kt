package it.quanolio.shopping.ui.home.check_in.actions

import w3.c_2

/**
 * The kind of action a trigger asks the user to complete.
 */
enum class TriggerType {
    @c_2("SCAN_QR") SCAN_QR,
    @c_2("CHECK_IN") CHECK_IN,
    @c_2("COMPLETE_PROFILE") COMPLETE_PROFILE,
    @c_2("FOLLOW_X_SHOPS") FOLLOW_X_SHOPS
}

package it.quanolio.shopping.ui

/**
 * Told the number of unread reservation conversations, to show it as a badge.
 */
interface UpdateReservationBadgeListener {
    fun setNotificationBadge(count: Int)
}

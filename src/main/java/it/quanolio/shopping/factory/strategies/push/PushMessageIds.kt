/*
 * Holds two optional push message ids, one for guests and one general.
 */
package it.quanolio.shopping.factory.strategies.push

data class PushMessageIds(
    val guestPushMessageId: String?,
    val pushMessageId: String?
)

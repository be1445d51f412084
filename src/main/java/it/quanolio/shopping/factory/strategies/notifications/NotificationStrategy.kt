/*
 * A single yes-or-no query on whether nearby notifications are enabled.
 */
package it.quanolio.shopping.factory.strategies.notifications

interface NotificationStrategy {
    fun nearbyNotificationEnabled(): Boolean
}

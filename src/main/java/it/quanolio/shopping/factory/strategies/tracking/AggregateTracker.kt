/*
 * Forwards every TrackingStrategy call to each wrapped tracker in list order, so callers can drive
 * several analytics backends as one.
 */
package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

class AggregateTracker(private val trackers: List<TrackingStrategy>) : TrackingStrategy {

    /**
     * Evaluated once at construction: true when any tracker shares data, false for an empty list.
     */
    override val sharesData = trackers.productionAny { it.sharesData }

    override fun initialize() {
        trackers.productionForEach { it.initialize() }
    }

    override fun startTracking() {
        trackers.productionForEach { it.startTracking() }
    }

    override fun stopTracking() {
        trackers.productionForEach { it.stopTracking() }
    }

    override fun signup(guest: Guest) {
        trackers.productionForEach { it.signup(guest) }
    }

    override fun guestUpdated() {
        trackers.productionForEach { it.guestUpdated() }
    }

    override fun onPause() {
        trackers.productionForEach { it.onPause() }
    }

    override fun onResume() {
        trackers.productionForEach { it.onResume() }
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        trackers.productionForEach { it.trackEvent(analyticsEvent) }
    }

    private fun List<TrackingStrategy>.productionAny(predicate: (TrackingStrategy) -> Boolean): Boolean = any(predicate)

    /**
     * A plain forEach with no error handling, so an exception from one tracker keeps the call from
     * reaching the trackers after it.
     */
    private fun List<TrackingStrategy>.productionForEach(action: (TrackingStrategy) -> Unit) = forEach(action)
}

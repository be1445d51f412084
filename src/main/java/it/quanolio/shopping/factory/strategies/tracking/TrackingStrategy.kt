/*
 * Lifecycle that every analytics backend implements: initialize, start and stop tracking, signup,
 * guest updates, pause and resume, and per-event tracking, plus a data-sharing flag.
 */
package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

interface TrackingStrategy {

    val sharesData: Boolean

    fun initialize()

    fun startTracking()

    fun stopTracking()

    fun signup(guest: Guest)

    fun guestUpdated()

    fun onPause()

    fun onResume()

    fun trackEvent(analyticsEvent: AnalyticsEvent)
}

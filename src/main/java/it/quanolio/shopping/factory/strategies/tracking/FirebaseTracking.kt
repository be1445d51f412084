/*
 * Drives Firebase Analytics: initialization starts the default FirebaseApp. Starting enables
 * collection and sets the current guest's id as the user ID. Stopping disables collection and
 * clears stored analytics data, and signup logs the standard SIGN_UP event.
 */
package it.quanolio.shopping.factory.strategies.tracking

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.FirebaseApp

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.events.AnalyticsEvent

class FirebaseTracking : TrackingStrategy {

    override val sharesData = true

    /**
     * Fetched through getInstance on every access rather than stored in a field.
     */
    private val firebase: FirebaseAnalytics get() = FirebaseAnalytics.getInstance(QuanolioApplication.getAppContext())

    override fun initialize() {
        FirebaseApp.initializeApp(QuanolioApplication.getAppContext())
    }

    override fun startTracking() {
        firebase.setAnalyticsCollectionEnabled(true)

        val guestId = AuthFacade.getCurrentGuest()?.id
        if (guestId != null) {
            firebase.setUserId(guestId.toString())
        }
    }

    override fun stopTracking() {
        firebase.setAnalyticsCollectionEnabled(false)
        // Resetting after collection is disabled discards analytics data already stored on the
        // device, along with the app instance id.
        firebase.resetAnalyticsData()
    }

    override fun signup(guest: Guest) {
        firebase.logEvent(FirebaseAnalytics.Event.SIGN_UP, null)
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        // no-op
    }

    override fun onResume() {
        // no - op
    }

    override fun guestUpdated() {
        // no - op
    }

    override fun onPause() {
        // no - op
    }
}

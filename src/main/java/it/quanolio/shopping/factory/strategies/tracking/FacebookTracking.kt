/*
 * Drives the Facebook SDK: initialization turns on advertiser ID collection. Starting and stopping
 * switch automatic init and app-event logging on or off, and set or clear the current guest's user
 * ID. Signup logs a registration event, and the remaining callbacks do nothing.
 */
package it.quanolio.shopping.factory.strategies.tracking

import android.os.Bundle

import com.facebook.FacebookSdk

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.facebook.appevents.AppEventsLogger

class FacebookTracking : TrackingStrategy {

    override val sharesData = true

    override fun initialize() {
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
    }

    override fun startTracking() {
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        // The user ID is set only when a current guest with an id exists; otherwise events carry
        // no user ID.
        val guestId = AuthFacade.getCurrentGuest()?.id
        if (guestId != null) {
            AppEventsLogger.setUserID(guestId.toString())
        }
    }

    override fun stopTracking() {
        // Clears the user ID so later events are not tied to the previous guest.
        AppEventsLogger.clearUserID()
        FacebookSdk.setAutoInitEnabled(false)
        FacebookSdk.setAutoLogAppEventsEnabled(false)
    }


    override fun signup(guest: Guest) {
        val params = Bundle()
        AppEventsLogger.newLogger(QuanolioApplication.getAppContext()).logEvent("fb_mobile_complete_registration", params)
    }

    override fun guestUpdated() {
        // no - op
    }

    override fun onPause() {
        // no-op
    }

    override fun onResume() {
        // no-op

    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        // no-op
    }
}

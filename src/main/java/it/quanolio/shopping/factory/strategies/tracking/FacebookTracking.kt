package it.quanolio.shopping.factory.strategies.tracking

import android.os.Bundle

import com.facebook.m_2

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.events.AnalyticsEvent

import u.g_2

/**
 * Always reports that it shares data. Only start, stop and signup do anything.
 */
class FacebookTracking : TrackingStrategy {

    override val sharesData = true

    override fun initialize() {
        m_2.F(true)
    }

    override fun startTracking() {
        m_2.G(true)
        m_2.H(true)
        // The user id is only set when a current guest with an id exists.
        val guestId = AuthFacade.getCurrentGuest()?.id
        if (guestId != null) {
            g_2.b_3.i(guestId.toString())
        }
    }

    override fun stopTracking() {
        g_2.b_3.b()
        m_2.G(false)
        m_2.H(false)
    }


    override fun signup(guest: Guest) {
        val params = Bundle()
        // The guest argument is unused, and the registration event is sent with an empty bundle.
        g_2.b_3.g(QuanolioApplication.getAppContext()).b("fb_mobile_complete_registration", params)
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

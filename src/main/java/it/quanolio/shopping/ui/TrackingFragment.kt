package it.quanolio.shopping.ui

import androidx.fragment.app.Fragment

import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

/**
 * A plain fragment whose screen is tracked for analytics while it is started.
 */
abstract class TrackingFragment : Fragment() {

    abstract val screen: AnalyticsEvent.ScreenEnum

    override fun onStart() {
        super.onStart()
        Events.startView(screen)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(screen)
    }
}

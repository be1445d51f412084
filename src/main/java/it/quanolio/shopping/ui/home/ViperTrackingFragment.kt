/*
 * Fragment base that reports its analytics screen as started in onStart and stopped in onStop,
 * each after the superclass call.
 */
package it.quanolio.shopping.ui.home

import com.hannesdorfmann.mosby.mvp.MvpView
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

abstract class ViperTrackingFragment<ViewType : MvpView> : ViperAiPassiveFragment<ViewType>() {


    /**
     * Screen tracked for analytics while this fragment is started.
     */
    abstract val screen: AnalyticsEvent.ScreenEnum

    override fun onStart() {
        super.onStart()
        // screen is read at every start and stop, so subclasses must have it ready before onStart.
        Events.startView(screen)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(screen)
    }
}

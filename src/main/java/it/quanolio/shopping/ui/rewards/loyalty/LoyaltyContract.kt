/*
 * Declares the VIPER contract for the loyalty (prizes) screen. The view exposes a stream of
 * LoyaltyEvent values plus lifecycle events, and has three calls that fill the info and tier
 * areas. The interactor answers whether tiers apply and logs analytics, and routing moves to
 * points info or search. Module gives the presenter the interactor and routing to use.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/**
 * Loyalty Feature
 */
interface LoyaltyContract {

    interface View: com.mateuszkoslacz.moviper.iface.view.ViperView, ILifeCycleEventsSource {

        override fun getArgs(): Bundle?
        override fun getContext(): Context

        val uiEvents: Observable<LoyaltyEvent>

        fun getScreen(): ScreenEnum

        fun showPointsInfoFragment()

        fun showTiersInfoFragment()

        fun showTiersListFragment()
    }

    interface Interactor: com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {

        fun areTiersEnabled(): Boolean
        fun logStarted(screen: ScreenEnum)
        fun logStopped(screen: ScreenEnum)
        fun attemptFirstLoginAction(context: Context)
        fun logSearchClick(screen: ScreenEnum)
    }

    interface Routing: com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity> {

        fun goToPointsRewardsInfo()
        fun goToSearch()
    }

    class Module {
        companion object: BaseModule<Interactor, Routing>() {
            /**
             * Returns the module's stored routing when one is set, otherwise a new LoyaltyRouting
             * on each call; interactor() works the same way.
             */
            override fun routing() = routing ?: LoyaltyRouting()
            override fun interactor() = interactor ?: LoyaltyInteractor()
        }
    }
}

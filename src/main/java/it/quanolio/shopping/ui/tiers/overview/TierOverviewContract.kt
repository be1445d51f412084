/*
 * Declares the roles of the tier overview screen. The view emits user and lifecycle events and
 * draws tier data and the get-points button. The interactor supplies the stored tier and balance,
 * and routing is bound to an Activity. The presenter gets the interactor and routing through
 * Module.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.util.events.AnalyticsEvent

interface TierOverviewContract {

  interface View : com.mateuszkoslacz.moviper.iface.view.ViperView, ILifeCycleEventsEmitter {
    val uiEvents: io.reactivex.subjects.PublishSubject<TierOverviewEvent>
    fun showTierOverview(tier: Tier, balance: Int)
    fun showActionsCard(screen: AnalyticsEvent.ScreenEnum)
    fun hideGetPointsButton()
    fun showGetPointsButton()
  }

  interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
    val tier: Tier?
    val currentBalance: Int
  }

  interface Routing : com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity>

  class Module {

    /**
     * Each factory returns the instance already held by BaseModule if one is set, otherwise a new
     * default implementation.
     */
    companion object : BaseModule<Interactor, Routing>() {
      override fun interactor() = interactor ?: TierOverviewInteractor()
      override fun routing() = routing ?: TierOverviewRouting()
    }
  }
}

/*
 * Defines the three roles of the list screen: a view that emits TierListEvent values and shows
 * loading, error or tiers; an interactor that loads all tiers as one Single; and a routing that
 * opens a tier's details. Module supplies the interactor and routing that the presenter creates.
 */
package it.quanolio.shopping.ui.tiers.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.tiers.model.TiersListModel

interface TierListContract {
    interface View : com.mateuszkoslacz.moviper.iface.view.ViperView {
        override fun getContext(): Context
        val uiEvents: Observable<TierListEvent>
        override fun getArgs(): Bundle

        fun showLoading()
        fun showError()
        fun showTierItems(tiers: List<TiersListModel>)
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun loadTiers(): Single<List<TiersListModel>>
    }

    interface Routing : com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?

        fun goToDetails(tierId: Int)

        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object: BaseModule<TierListContract.Interactor, TierListContract.Routing>() {
            /**
             * Returns the instance the module already holds when there is one, else a new
             * TierListInteractor; routing() follows the same rule.
             */
            override fun interactor(): Interactor {
                return interactor ?: TierListInteractor()
            }

            override fun routing(): Routing {
                return routing ?: TierListRouting()
            }
        }
    }
}

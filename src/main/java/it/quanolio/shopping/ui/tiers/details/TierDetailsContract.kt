/*
 * Declares the pieces of the tier details screen and how they connect. The View emits
 * TierDetailsEvent values and exposes rendering calls. Routing handles back and info navigation.
 * The Interactor loads a tier as a Single<TierData>. Module hands the presenter its interactor and
 * routing.
 */
package it.quanolio.shopping.ui.tiers.details

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.more.settings.update.BackHandlingRouting
import it.quanolio.shopping.ui.tiers.model.TierData
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface TierDetailsContract {

    interface View : ViperView {
        override fun getArgs(): Bundle
        val uiEvents: PublishRelay<TierDetailsEvent>
        override fun getContext(): Context
        fun showTierInfo(name: String, icon: Drawable?, description: String)
        fun loadTierRewards(tierId: Int)
        fun showTierActionTriggers(tierName: String, actionTriggers: List<ActionTrigger>)
        fun hideTierActionTriggers()

    }

    /**
     * Adds info navigation on top of the back handling inherited from BackHandlingRouting.
     */
    interface Routing : BackHandlingRouting<Activity> {
        fun goToPointsAndRewards()
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun getTierData(tierId: Int): Single<TierData>
    }

    class Module {
        /**
         * Each factory returns the instance already held by BaseModule when it is non-null;
         * otherwise it builds a new one on every call.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor
                ?: TierDetailsInteractor()

            override fun routing(): Routing = routing
                ?: TierDetailsRouting()
        }
    }
}

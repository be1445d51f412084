/*
 * Declares the VIPER contract for the follow-shops screen. The view exposes a PublishSubject of
 * user events and four display states. The interactor groups a remote follow call, local shop and
 * guest storage, and analytics. Module supplies the interactor and routing, preferring instances
 * already set on BaseModule and otherwise building the default classes.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.shop.FollowShopResponse
import it.quanolio.shopping.ui.base.BaseModule

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.subjects.PublishSubject

interface FollowShopsContract {

    // PUBLIC INTERFACES -------------------------------------------------------------------------->

    interface View : ViperView {

        /**
         * A PublishSubject delivers only to current subscribers, so events emitted before the
         * presenter subscribes are lost.
         */
        val uiEvents: PublishSubject<FollowShopsEvent>
        override fun getContext(): Context
        override fun getArgs(): Bundle

        fun showLoading()
        fun showLongLoading()
        fun showSuccess(successMessage: String)
        fun showError()
    }

    interface Interactor : ViperRxInteractor {

        // Interactions

        override fun attach()
        override fun detach(destroyed: Boolean)

        // Remote

        fun followXShops(shopIds: List<Int>): Single<FollowShopResponse>

        // Local

        fun loadShops(): List<Shop>
        /**
         * This persists the guest returned after following so that later reads see the new state.
         */
        fun saveUpdatedGuest(guest: Guest)

        // Analytics

        fun logEarnedPoints(shops: Int, points: Int)
    }

    /**
     * No screen-specific navigation is declared; only the base attach and detach lifecycle of the
     * routing is restated.
     */
    interface Routing : ViperRxRouting<Activity> {

        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?

        override fun attach(params: ContextHolder)
        override fun detach(destroyed: Boolean)
    }

    // MODULE ------------------------------------------------------------------------------------->

    class Module {

        companion object : BaseModule<FollowShopsContract.Interactor, FollowShopsContract.Routing>() {

            /**
             * If BaseModule holds no interactor, each call builds a new FollowShopsInteractor
             * rather than reusing one; routing works the same way.
             */
            override fun interactor() = interactor ?: FollowShopsInteractor()
            override fun routing() = routing ?: FollowShopsRouting()
        }
    }
}

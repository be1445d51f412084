package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.shop.FollowShopResponse
import it.quanolio.shopping.ui.base.BaseModule

import p5.a_2
import p5.b

/**
 * Ties together the view, interactor and routing roles of the follow-shops screen, plus the module
 * that supplies the last two.
 */
interface FollowShopsContract {

    // PUBLIC INTERFACES -------------------------------------------------------------------------->

    interface View : b {

        /**
         * Stream of user actions that the presenter subscribes to.
         */
        val uiEvents: b7.b<FollowShopsEvent>
        override val context: Context
        val args: Bundle

        fun showLoading()
        fun showLongLoading()
        fun showSuccess(successMessage: String)
        fun showError()
    }

    interface Interactor : k5.b {

        // Interactions

        override fun attach()
        override fun detach(destroyed: Boolean)

        // Remote

        fun followXShops(shopIds: List<Int>): y_2<FollowShopResponse>

        // Local

        fun loadShops(): List<Shop>
        fun saveUpdatedGuest(guest: Guest)

        // Analytics

        fun logEarnedPoints(shops: Int, points: Int)
    }

    interface Routing : o5.b<Activity> {

        val isContextAttached: Boolean
        val relatedContext: Context?

        override fun attach(params: a_2)
        override fun detach(destroyed: Boolean)
    }

    // MODULE ------------------------------------------------------------------------------------->

    class Module {

        /**
         * A preset interactor or routing wins; otherwise each call builds a new default instance.
         */
        companion object : BaseModule<FollowShopsContract.Interactor, FollowShopsContract.Routing>() {

            override fun interactor() = interactor ?: FollowShopsInteractor()
            override fun routing() = routing ?: FollowShopsRouting()
        }
    }
}

/*
 * Moviper contract for the follow-more-shops screen. The View sets up the toolbar and shop list
 * and emits UiEvents. Routing navigates or closes the screen. The Interactor loads a row's shops,
 * logs screen start and stop, and follows or unfollows shops, returning each result as a Single.
 * Module supplies the interactor and routing.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface FollowMoreShopsContract {
    interface View : ViperView {
        override fun getArgs(): Bundle
        /**
         * Exposed read-only; the activity backs it with a PublishSubject that it pushes events
         * into.
         */
        val uiEvents: Observable<UiEvent>
        override fun getContext(): Context
        // Utilities methods
        fun configToolbarWithTitle(rowTitle: String)
        // Data methods
        fun setupList(hasFollowButton: Boolean, rowTitle: String)
        fun showShops(shops: List<Shop>)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?
        override fun attach(params: ContextHolder)
        override fun detach(activityIsBeenDestroyed: Boolean)
        fun goToSearch()
        fun finishActivity()
        // Navigation
        fun goToShopDetails(shop: Shop, position: IntArray?)
        fun goToShopPosts(shop: Shop)
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(navigatingForward: Boolean)
        fun logScreenStartEvent()
        fun logScreenStopEvent(rowType: RowType, rowId: Int)

        fun getShops(rowId: Int): Single<List<Shop>>
        fun anyShopHasLogo(): Boolean
        // Follow/Unfollow
        fun subscribeToShop(shopId: Int): Single<Shop>
        fun unsubscribeFromShop(shopId: Int): Single<Shop>
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // Returns the stored interactor when one is set. Otherwise it builds a new
                // FollowMoreShopsInteractor on every call and does not keep it.
                return interactor ?: FollowMoreShopsInteractor()
            }

            override fun routing(): Routing {
                // Same rule for routing: the stored instance if set, else a fresh
                // FollowMoreShopsRouter.
                return routing ?: FollowMoreShopsRouter()
            }
        }
    }
}

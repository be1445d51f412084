/*
 * Defines the VIPER contract for the shop list screen, where shops are grouped into categories
 * that can be expanded, collapsed and followed. The view renders categories and a Realm shop
 * collection and emits user actions through uiEvents. The presenter answers those actions by
 * calling the interactor for data, subscriptions and analytics, and the routing for navigation.
 * The Module companion supplies ShopInteractor and ShopRouting unless instances are preset.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.realm.OrderedRealmCollection

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.interactor.ShopInteractor
import it.quanolio.shopping.ui.shops.viper.ruter.ShopRouting
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface ShopContract {

    interface View : ViperView {
        /**
         * Narrowed to a non-null Bundle, so implementations must always provide arguments.
         */
        override fun getArgs(): Bundle
        //data
        fun showShopCategories(categories: List<CategoryItem>)

        /**
         * Takes a Realm collection directly, matching the type loadShops returns.
         */
        fun showShopList(shopList: OrderedRealmCollection<Shop>)

        val uiEvents: Observable<UiEvent>
        //expand/collapse
        fun hasExpandedItems(): Boolean

        fun collapseAll()

        fun expandAll()

        fun hideExpandAllButton()

        fun showCollapsedArrow()

        fun showExpandedArrow()
        //updates
        fun updateData()
    }

    interface Presenter : ViperPresenter<View>{
        override fun getName():String
    }

    interface Interactor : ViperRxInteractor {
        fun handleShopCategoryClick(category: ShopCategory, isExpanded: Boolean): Pair<ShopCategory, Boolean>
        fun handleShopSubscription(category: ShopCategory, isChecked: Boolean)
        /**
         * The ids of all listed shops, in list order, for openShop.
         */
        fun getShopIds(): IntArray
        //events logs
        fun logIntroShopsSubscribed()
        fun logShopFollowSkipEvent()
        fun trackCategoryFollow(category: ShopCategory, subscribe: Boolean, screen: AnalyticsEvent.ScreenEnum)
        fun trackCategoryExpandEvent(category: ShopCategory, isExpanded: Boolean)
        fun trackExpandAllEvent(expanded: Boolean)

        fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum)
        fun loadShops(): OrderedRealmCollection<Shop>
        fun loadShopCategories(): List<ShopCategory>

        //subscriptions
        fun getNewSubscriptions(): Pair<Int?, List<Shop>>

        fun sendSubscriptions(subscriptionKind: Int, shops: List<Shop>)

    }

    interface Routing : ViperRxRouting<Activity> {
        /**
         * Nullable, so callers need isContextAttached or a null check before using the activity.
         */
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        /**
         * Receives the ordered ids from getShopIds alongside the tapped shop.
         */
        fun openShop(shop: Shop, shopIds: IntArray)
        fun startSearch()

    }

    //module class as interactor and routing factory
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * As in the details module, a preset field wins; otherwise each call builds a new
             * instance.
             */
            override fun interactor() = interactor ?: ShopInteractor()

            override fun routing() = routing ?: ShopRouting()

        }
    }

}

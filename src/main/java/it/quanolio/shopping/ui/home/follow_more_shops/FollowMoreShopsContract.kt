package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.p_2
import io.reactivex.y_2
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import mvp.AttachParams
import mvp.BaseView
import routing.MvpRouting

interface FollowMoreShopsContract {
    interface View : BaseView {
        val args: Bundle
        val uiEvents: p_2<UiEvent>
        override val context: Context
        // Utilities methods
        fun configToolbarWithTitle(rowTitle: String)
        // Data methods
        fun setupList(hasFollowButton: Boolean, rowTitle: String)
        fun showShops(shops: List<Shop>)
    }

    interface Routing : MvpRouting<Activity> {
        val isContextAttached: Boolean
        val relatedContext: Context?
        override fun attach(params: AttachParams)
        override fun detach(activityIsBeenDestroyed: Boolean)
        fun goToSearch()
        fun finishActivity()
        // Navigation
        fun goToShopDetails(shop: Shop, position: IntArray?)
        fun goToShopPosts(shop: Shop)
    }

    interface Interactor : interactor.Interactor {
        override fun attach()
        override fun detach(navigatingForward: Boolean)
        fun logScreenStartEvent()
        fun logScreenStopEvent(rowType: RowType?, rowId: Int)

        /**
         * The result type allows a null list, so consumers handle null as well as empty.
         */
        fun getShops(rowId: Int): y_2<List<Shop>?>
        fun anyShopHasLogo(): Boolean
        // Follow/Unfollow
        fun subscribeToShop(shopId: Int): y_2<Shop?>
        fun unsubscribeFromShop(shopId: Int): y_2<Shop?>
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // Returns the interactor already set. Otherwise a fresh instance is made on every
                // call, because nothing here stores it.
                return interactor ?: FollowMoreShopsInteractor()
            }

            override fun routing(): Routing {
                // Same rule as interactor(): the routing already set, or a new one each call.
                return routing ?: FollowMoreShopsRouter()
            }
        }
    }
}

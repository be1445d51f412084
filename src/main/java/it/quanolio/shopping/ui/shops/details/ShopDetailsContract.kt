/*
 * Declares the VIPER contract for the shop details screen: routing, interactor and view types
 * bound to Shop, plus a module companion that launches ShopDetailsActivity and hands out
 * interactor and routing instances. Callers open the screen through startModule, and the presenter
 * later asks the same companion for its collaborators.
 */
package it.quanolio.shopping.ui.shops.details

import android.app.Activity
import android.content.Context
import android.content.Intent

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import it.quanolio.shopping.util.Keys

interface ShopDetailsContract {

    interface Routing : IViperDetailsRouting<Activity> {}

    interface Interactor : IViperDetailsInteractor<Shop>

    interface View : ViperDetailsView<Shop>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Passes the tapped shop's id and the optional ids the screen can move across; a null
             * array is stored as a null extra.
             */
            fun startModule(context: Context, shop: Shop, detailsObjectsIds: IntArray? = null) {
                val intent = Intent(context, ShopDetailsActivity::class.java)
                intent.putExtra("selectedObjectId", shop.id)
                intent.putExtra("detailsObjectsIds", detailsObjectsIds)

                // Activity callers launch for a result under POSTS_ACTIVITY_ACTIVITY_RESULT so
                // they can react when the screen closes; other contexts cannot receive results.
                if (context is Activity) {
                    context.startActivityForResult(intent, Keys.POSTS_ACTIVITY_ACTIVITY_RESULT)
                } else {
                    context.startActivity(intent)
                }
            }

            /**
             * Returns the preset field when one is set, otherwise a new instance on every call,
             * since the elvis branch never stores it; routing below works the same way.
             */
            override fun interactor() = interactor ?: ShopDetailsInteractor()

            override fun routing() = routing ?: ShopDetailsRouting()

        }

    }
}

/*
 * Defines the three roles of the map details panel and where the presenter gets its helpers. The
 * view emits click events and renders a location name with an optional details button. The
 * interactor looks up shops and logs clicks, and the routing opens shop details from an Activity.
 * The presenter obtains its interactor and routing through Module.
 */
package it.quanolio.shopping.ui.map.panels.details

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface DetailsContract {

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {

        fun getShopByLocationId(locationId: String): Shop?

        fun logClickedDetails(locationId: String, locationName: String)

        fun logClickedDirections(locationId: String, locationName: String)

        override fun attach()

        override fun detach(isChangingConfig: Boolean)
    }

    interface View : com.mateuszkoslacz.moviper.iface.view.ViperView {

        override fun getContext(): Context

        override fun getArgs(): Bundle

        val uiEvents: Observable<DetailsEvents>

        fun prepareDetailsPanel(locationName: String, hasDetails: Boolean)
    }

    interface Routing : com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity> {

        fun goToShopDetails(shopId: Int)

        override fun isContextAttached(): Boolean

        override fun getRelatedContext(): Activity?

        override fun attach(params: ContextHolder)

        override fun detach(isChangingConfig: Boolean)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the stored interactor when one is set, otherwise a new DetailsInteractor on
             * every call.
             */
            override fun interactor() = interactor ?: DetailsInteractor()

            override fun routing() = routing ?: DetailsRouting()

        }
    }

}

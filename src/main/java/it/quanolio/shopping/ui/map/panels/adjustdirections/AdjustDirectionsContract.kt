/*
 * Declares the view, interactor and routing interfaces for the adjust-directions panel, plus a
 * module that supplies the interactor and routing. The view exposes user actions as one observable
 * stream of AdjustDirectionsEvents. It also offers calls to show an alert or the origin and
 * destination names. The interactor adds three logging calls to the Rx interactor's attach/detach
 * lifecycle. Routing is typed on Activity.
 */
package it.quanolio.shopping.ui.map.panels.adjustdirections

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface AdjustDirectionsContract {

    class Module {
        // Uses the interactor/routing set on the module, or falls back to the default implementations.
        companion object : BaseModule<AdjustDirectionsContract.Interactor, AdjustDirectionsContract.Routing>() {
            override fun interactor(): AdjustDirectionsContract.Interactor = interactor ?: AdjustDirectionsInteractor()
            override fun routing(): AdjustDirectionsContract.Routing = routing ?: AdjustDirectionsRouting()
        }
    }

    interface View : ViperView {
        override fun getArgs(): Bundle

        /**
         * Carries every click and resume/pause signal from the view as a single stream, so
         * consumers react by subscribing here rather than through per-action callbacks.
         */
        val uiEvents: Observable<AdjustDirectionsEvents>

        override fun getContext(): Context

        fun showAlertDialog(text: String)

        fun showOriginName(name:String)
        fun showDestinationName(name:String)
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        override fun attach()
        override fun detach(isFinishing: Boolean)
        fun logClickedAdjustRoute()
        fun logViewStarted()
        fun logViewStopped()
    }

    /**
     * Bound to Activity, so getRelatedContext yields the hosting Activity, or null when no context
     * is attached, as the nullable type allows.
     */
    interface Routing : ViperRxRouting<Activity> {

        override fun isContextAttached(): Boolean

        override fun getRelatedContext(): Activity?

        override fun attach(params: ContextHolder)

        override fun detach(isFinishing: Boolean)


    }
}

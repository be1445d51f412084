package it.quanolio.shopping.ui.map.panels.adjustdirections

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.p_2
import it.quanolio.shopping.ui.base.BaseModule
import routing.MvpRouting
import views.AttachParams
import views.BaseView

interface AdjustDirectionsContract {

    class Module {
        // Uses the interactor/routing set on the module, or falls back to the default implementations.
        companion object : BaseModule<AdjustDirectionsContract.Interactor, AdjustDirectionsContract.Routing>() {
            /**
             * While no interactor or routing is set, each call builds a new default instance.
             */
            override fun interactor(): AdjustDirectionsContract.Interactor = interactor ?: AdjustDirectionsInteractor()
            override fun routing(): AdjustDirectionsContract.Routing = routing ?: AdjustDirectionsRouting()
        }
    }

    interface View : BaseView {
        fun getArgs(): Bundle

        /**
         * Carries both click events and the OnResume/OnPause lifecycle events from the view.
         */
        val uiEvents: p_2<AdjustDirectionsEvents>

        override fun getContext(): Context

        fun showAlertDialog(text: String)

        /**
         * Origin and destination names are pushed in by callers; the view only displays them.
         */
        fun showOriginName(name:String)
        fun showDestinationName(name:String)
    }

    interface Interactor : interactors.Interactor {
        override fun attach()
        override fun detach(isFinishing: Boolean)
        fun logClickedAdjustRoute()
        fun logViewStarted()
        fun logViewStopped()
    }

    interface Routing : MvpRouting<Activity> {

        fun isContextAttached() : Boolean

        /**
         * Nullable, so callers must handle the case where no context is available.
         */
        fun getRelatedContext(): Context?

        override fun attach(params: AttachParams)

        override fun detach(isFinishing: Boolean)


    }
}

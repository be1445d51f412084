package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.y_2

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents
import p5.a_2
import p5.b

/**
 * Groups the view, interactor and routing roles of the horizontal actions list.
 */
interface HorizontalActionsContract {

    interface View : b {
        /**
         * Every user event from the view leaves through this stream.
         */
        val uiEvents: b7.b<HorizontalActionsListEvents>
        val args: Bundle

        @NonNull
        override fun getContext(): Context

        /*  show the retrieved actions  */
        fun showActions(actions: List<ActionTrigger>)

        /*  show loading state  */
        fun showLoadingState()

        /*  show error state    */
        fun showErrorState()
    }

    interface Interactor : k5.b {

        /*  get the actions */
        fun getActions(): y_2<List<ActionTrigger>>

        /*  clear the cached actions  */
        fun clearActionsCache()

        /*  attach the interactor  */
        override fun attach()

        /*  detach the interactor  */
        override fun detach(clearDataFlag: Boolean)
    }

    interface Routing : o5.b<Activity> {

        /**
         * May be null, so callers must handle the case where no context is attached.
         */
        @Nullable
        fun getRelatedContext(): Context?

        fun isContextAttached(): Boolean

        /*  attach to the view layer    */
        override fun attach(params: a_2)

        /*  detach from the view layer  */
        override fun detach(clearDataFlag: Boolean)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the instance held by BaseModule when it is non-null. Otherwise it creates a
             * new one on each call. The same applies to routing.
             */
            override fun interactor(): Interactor = interactor ?: HorizontalActionsInteractor()
            override fun routing(): Routing = routing ?: HorizontalActionsRouting()
        }
    }
}

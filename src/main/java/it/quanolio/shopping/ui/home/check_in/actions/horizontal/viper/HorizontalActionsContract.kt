/*
 * Declares the VIPER roles for the horizontal actions list on top of the Moviper interfaces. The
 * view reports user input as a stream on uiEvents and is told in return to show loading, actions
 * or an error. The interactor supplies the action list as a Single and can drop its cache, and the
 * routing is bound to an Activity. Module's companion hands out the interactor and routing
 * instances.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.Single

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.subjects.PublishSubject

interface HorizontalActionsContract {

    interface View : ViperView {
        /**
         * A PublishSubject delivers only to observers that are already subscribed when an event is
         * emitted, so anything emitted earlier is lost.
         */
        val uiEvents: PublishSubject<HorizontalActionsListEvents>
        override fun getArgs(): Bundle

        @NonNull
        override fun getContext(): Context

        /*  show the retrieved actions  */
        fun showActions(actions: List<ActionTrigger>)

        /*  show loading state  */
        fun showLoadingState()

        /*  show error state    */
        fun showErrorState()
    }

    /**
     * getActions returns a Single, so each subscription yields either the full list or one error,
     * which matches the view's showActions and showErrorState pair.
     */
    interface Interactor : ViperRxInteractor {

        /*  get the actions */
        fun getActions(): Single<List<ActionTrigger>>

        /*  clear the cached actions  */
        fun clearActionsCache()

        /*  attach the interactor  */
        override fun attach()

        /*  detach the interactor  */
        override fun detach(clearDataFlag: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {

        /**
         * Returns null when no Activity is attached; isContextAttached is the check to make before
         * using it.
         */
        @Nullable
        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

        /*  attach to the view layer    */
        override fun attach(params: ContextHolder)

        /*  detach from the view layer  */
        override fun detach(clearDataFlag: Boolean)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the inherited interactor when it is set, and otherwise builds a new
             * HorizontalActionsInteractor. Nothing here stores that new one, so every call while
             * the field is null yields a fresh instance.
             */
            override fun interactor(): Interactor = interactor ?: HorizontalActionsInteractor()
            override fun routing(): Routing = routing ?: HorizontalActionsRouting()
        }
    }
}

/*
 * Declares the interactor, view and routing roles for the activities list screen, building on
 * generic epoxy-list contracts with Event items. The interactor supplies the events for a data
 * URL, the view exposes fragment arguments and a context, and the routing opens the details screen
 * with a selected id plus the ids to page through. Module hands the presenter its interactor and
 * routing.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface ActivitiesListContract {

    interface Interactor : ViperEpoxyListInteractor<Event> {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun getItems(dataUrl: String): Single<List<Event>>
    }

    interface View : ViperEpoxyListView<Event> {
        override fun getArgs(): Bundle?
        override fun getContext(): Context
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(attachParams: ContextHolder)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Activity?
        fun goToEventSingle(selectedObjectId: Int, idsToLoad: IntArray)
        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            // A preset instance wins over the default implementation
            override fun interactor(): Interactor = interactor ?: ActivitiesListInteractor()
            /**
             * Without a preset routing, each call builds a new ActivitiesListRouting instance.
             */
            override fun routing(): Routing = routing ?: ActivitiesListRouting()
        }
    }
}

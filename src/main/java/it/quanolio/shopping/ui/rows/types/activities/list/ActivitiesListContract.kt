package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

import routing.MvpRouting

import attach.AttachParams

/**
 * Contract tying the activities list's interactor, view and routing together; Module supplies
 * their default implementations.
 */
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

    interface Routing : MvpRouting<Activity> {
        override fun attach(attachParams: AttachParams)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Context?
        fun goToEventSingle(selectedObjectId: Int, idsToLoad: IntArray)
        override fun isContextAttached(): Boolean
    }

    class Module {
        /**
         * Companion lets callers write Module.interactor() and Module.routing() without creating a
         * Module.
         */
        companion object : BaseModule<Interactor, Routing>() {
            // A preset instance wins over the default implementation
            override fun interactor(): Interactor = interactor ?: ActivitiesListInteractor()
            override fun routing(): Routing = routing ?: ActivitiesListRouting()
        }
    }
}

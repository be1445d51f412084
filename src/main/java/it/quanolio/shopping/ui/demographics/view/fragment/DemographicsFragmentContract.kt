/*
 * Defines the fragment's presenter-facing view, its interactor and its Activity-bound routing,
 * plus a module that supplies the last two. The view exposes its events as a stream and receives
 * one field through setData. The interactor turns a field key into start and stop tracking calls.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import io.reactivex.Observable
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

interface DemographicsFragmentContract {
    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {

        override fun attach()

        override fun detach(destroyed: Boolean)

        fun logScreenViewStartEvent(field: String)

        fun logScreenViewStopEvent(field: String)
    }

    interface Routing : com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity> {

        override fun attach(params: com.mateuszkoslacz.moviper.iface.view.ContextHolder)

        override fun detach(removeParentFromParentView: Boolean)

        override fun isContextAttached(): Boolean

        @Nullable
        override fun getRelatedContext(): Activity?

    }

    interface View : com.mateuszkoslacz.moviper.iface.view.ViperView {

        @NonNull
        override fun getContext(): Context
        /**
         * The presenter subscribes to this stream on attach to learn what the view needs.
         */
        val uiEvents: Observable<UiEvent>

        override fun getArgs(): Bundle

        fun setData(field: DynamicField?)

    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Returns the interactor preset on the module when there is one, otherwise a new
             * DemographicsFragmentInteractor, and routing does the same.
             */
            override fun interactor(): Interactor {
                return interactor ?: DemographicsFragmentInteractor()
            }

            override fun routing(): Routing {
                return routing ?: DemographicsFragmentRouting()
            }
        }
    }
}

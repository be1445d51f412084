/*
 * Declares how the home content header's pieces talk to each other. The view sends its creation
 * and clicks as one stream of HomeContentHeaderEvents and also exposes lifecycle events. The
 * presenter turns these into interactor logging and routing navigation, then writes the mall name
 * and selector visibility back to the view. Module gives the presenter its interactor and routing.
 */
package it.quanolio.shopping.ui.home.top.content_header

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.util.events.AnalyticsEvent
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface HomeContentHeaderContract {

    interface View: ViperView, ILifeCycleEventsSource {

        override fun getArgs(): Bundle?

        override fun getContext(): Context

        /**
         * The presenter filters this stream by event type, so a new event subclass has no effect
         * until the presenter adds an ofType pipeline for it.
         */
        val uiEvents: Observable<HomeContentHeaderEvents>

        fun hideMallsSelector()

        fun showCurrentMallName(currentMallName: String)

        fun showMallsSelector()
    }

    interface Interactor: ViperRxInteractor {
        override fun attach()

        fun canListMalls(): Boolean

        override fun detach(finishing: Boolean)

        /**
         * The implementation returns an empty string instead of null, so the view can show the
         * result directly.
         */
        fun getCurrentMallName(): String

        fun logSearchClick(screen: AnalyticsEvent.ScreenEnum)

        fun logSelectMallClick()
    }

    interface Routing: ViperRxRouting<Activity> {
        override fun attach(params: ContextHolder?)

        override fun isContextAttached(): Boolean

        override fun detach(finishing: Boolean)

        fun openMallSelector()

        fun openSearch()

        override fun getRelatedContext(): Activity?
    }

    class Module {
        companion object :
            BaseModule<Interactor, Routing>() {

            /**
             * Returns the inherited interactor when it is set; otherwise builds a new
             * HomeContentHeaderInteractor on every call. routing below follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: HomeContentHeaderInteractor()

            override fun routing(): Routing = routing ?: HomeContentHeaderRouting()
        }
    }
}

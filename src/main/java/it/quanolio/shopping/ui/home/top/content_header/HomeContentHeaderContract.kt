package it.quanolio.shopping.ui.home.top.content_header

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.util.events.AnalyticsEvent
import p5.a_2
import p5.b

interface HomeContentHeaderContract {

    interface View: b, ILifeCycleEventsSource {

        val args: Bundle?

        override fun getContext(): Context

        /**
         * Carries view creation and click events; the presenter subscribes to it in attachView.
         */
        val uiEvents: Observable<HomeContentHeaderEvents>

        fun hideMallsSelector()

        fun showCurrentMallName(currentMallName: String)

        fun showMallsSelector()
    }

    interface Interactor: k5.b {
        override fun attach()

        /**
         * When false, the mall selector stays hidden and the mall name is never refreshed on
         * resume.
         */
        fun canListMalls(): Boolean

        override fun detach(finishing: Boolean)

        fun getCurrentMallName(): String

        fun logSearchClick(screen: AnalyticsEvent.ScreenEnum)

        fun logSelectMallClick()
    }

    interface Routing: o5.b<Activity> {
        override fun attach(params: a_2?)

        fun isContextAttached(): Boolean

        override fun detach(finishing: Boolean)

        fun openMallSelector()

        fun openSearch()

        fun getRelatedContext(): Context?
    }

    class Module {
        companion object :
            BaseModule<Interactor, Routing>() {

            /**
             * Reuses the interactor already held by BaseModule when one is set, otherwise builds a
             * new one; routing below follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: HomeContentHeaderInteractor()

            override fun routing(): Routing = routing ?: HomeContentHeaderRouting()
        }
    }
}

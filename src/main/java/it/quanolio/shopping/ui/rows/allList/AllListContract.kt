/*
 * Sets out the Moviper contract for the see-all list screen. The View exposes its context, args
 * and the uiEvents stream. Routing swaps in a list fragment and opens search, and Interactor logs
 * search taps. The Module companion supplies the interactor and routing that the presenter asks
 * for.
 */
package it.quanolio.shopping.ui.rows.allList

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.util.events.AnalyticsEvent
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface AllListContract {

    interface View : ViperView {
        override fun getContext(): Context
        override fun getArgs(): Bundle
        val uiEvents: Observable<AllListsActivityUiEvents>
    }

    interface Routing : ViperRxRouting<Activity> {
        fun startListFragment(listFragment: EpoxyListFragment<*, *>,
                              listFragmentData: ListFragmentData)

        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?

        fun goToSearch(searchType: SearchResultType)
    }

    interface Interactor : ViperRxInteractor {
        fun logSearchClicked(screenEnum: AnalyticsEvent.ScreenEnum)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                // An interactor already held by BaseModule is returned; otherwise a new
                // AllListInteractor is built on each call.
                return interactor ?: AllListInteractor()
            }

            override fun routing(): Routing {
                // Works the same way: a routing held by BaseModule wins, else a new AllListRouting
                // is built.
                return routing ?: AllListRouting()
            }
        }
    }
}

/*
 * Defines the VIPER contract for the rows screen. The View renders a RowsState and exposes a
 * stream of UI events. The Interactor loads row data, caches it and logs clicks. Routing opens
 * detail, list and rewards screens. Row data comes in matching steps: read from cache as
 * CacheData, fetch from the web as a Single, then store with the matching cache method together
 * with a RowsDataUrlBundle. Module supplies the interactor and routing instances.
 */
package it.quanolio.shopping.ui.rows

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.state.RowsState

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface RowsContract {

    /**
     * Besides rendering, the view is also a HomeTabVisibilityEventsSource, so visibility events
     * come from the same object that shows the rows.
     */
    interface View : ViperView, HomeTabVisibilityEventsSource {

        override fun getContext(): Context
        override fun getArgs(): Bundle?
        val uiEvents: Observable<UiEvent>
        fun setState(state: RowsState)
        /**
         * The spinner covers only the first load, separate from state changes pushed through
         * setState.
         */
        fun showInitialLoadingSpinner(show: Boolean)
        fun showGoToRewardsDialog(title: String, message: String)
    }

    /**
     * The interactor is also a RowsVisibilityEventsLogger, so the visibility events from the view
     * can be logged here.
     */
    interface Interactor : ViperRxInteractor, RowsVisibilityEventsLogger {

        override fun attach()
        override fun detach(isFinished: Boolean)

        fun getInitialDataFromCache(dataUrlBundle: RowsDataUrlBundle): CacheData<List<Row>>
        fun getInitialDataFromWeb(dataUrlBundle: RowsDataUrlBundle): Single<List<Row>>
        fun cacheInitialData(rows: List<Row>, bundle: RowsDataUrlBundle)

        fun getListRowsDataFromCache(dataUrlBundle: RowsDataUrlBundle): CacheData<List<Row>>
        /**
         * Unlike the initial fetch, list-row data is fetched from the given Row.List rows rather
         * than from a bundle.
         */
        fun getListRowsDataFromWeb(listUrls: List<Row.List>): Single<List<Row>>
        fun cacheListRowsData(rows: List<Row>, dataUrlBundle: RowsDataUrlBundle)

        fun isUserLoggedIn(): Boolean
        fun logRowItemClicked(item: RowItem, row: Row)
        fun logSeeAllClicked(row: Row)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(params: ContextHolder)
        override fun detach(isFinishing: Boolean)

        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        fun goToFilmDetails(id: String)
        fun goToSinglesList(
                id: String,
                title: String,
                subtitle: String,
                type: RowType
        )

        fun goToEventDetails(
                id: Int,
                origins: IntArray
        )

        fun goToPostDetails(
                id: Int,
                origins: IntArray
        )

        fun goToFollowShopsList(id: Int, name: String, type: RowType)
        fun goToRewardsTab()
        /**
         * The details screen receives the whole rewards list along with the selected id.
         */
        fun goToRewardDetails(id: Int, rewards: List<RowItem.Reward>)
        fun goToCompetitionDetails(id: Int, competitions: List<RowItem.Competition>)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Returns the interactor already held by BaseModule when it is non-null; otherwise a
             * new RowsInteractor is built on each call, and routing follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: RowsInteractor()
            override fun routing(): Routing = routing ?: RowsRouting()
        }
    }
}

/*
 * Declares the parts of a map-location search screen. The View shows results, categories, loading
 * and search state, and reports user actions as one stream of MapLocationsEvents. The Interactor
 * records searches and clicks, loads POIs filtered by query and category, and maps locations to
 * shops and categories. Routing ties the screen to its Activity. Module hands out the Interactor
 * and Routing to use.
 */
package it.quanolio.shopping.ui.map.panels.search

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.quadarix.mapssdk.MPLocation

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface MapLocationsContract {
    interface View : ViperView, ILifeCycleEventsSource {
        @NonNull
        override fun getContext(): Context

        override fun getArgs(): Bundle

        fun showListLoading(show: Boolean)
        fun displayError()
        fun setFocusOnSearchView()
        fun showClearTextButton()
        fun hideClearTextButton()
        fun hideNoResultsInfo()
        fun clearSearchQuery()
        fun showCategories(categories: List<MapSearchCategory>)
        fun clearCategoriesSelection()
        fun showLocations(locations: List<MapLocation>)
        fun scrollLocationsListToTop()
        fun showNoResultsInfo(message: String)
        fun setSearchHint(hint: String)
        fun setupSearchView()

        /**
         * Single stream through which the view reports query edits, clear clicks, location
         * selections and category clicks, matching the MapLocationsEvents cases.
         */
        val uiEvents: Observable<MapLocationsEvents>
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        override fun attach()
        override fun detach(isFinishing: Boolean)

        fun logSearch(query: String)
        fun logScreenVisibility(visible: Boolean)
        fun logLocationClick(location: MPLocation, searchQuery: String?)
        fun logUserLocationClick()
        fun logCategoryClick(category: String)

        /**
         * Both filters are nullable, so either can be left unset; results arrive asynchronously as
         * one list of POI entries.
         */
        fun getPOILocations(searchQuery: String?, selectedCategory: MapSearchCategory?): Single<List<MapLocation.POI>>
        /**
         * Null when no shop has this map location.
         */
        fun getShopByLocationId(locationIdentifier: String): Shop?
        fun getCategories(locations: List<MPLocation>): List<MapSearchCategory>
    }

    interface Routing: ViperRxRouting<Activity>{
        override fun attach(params: ContextHolder)
        override fun detach(isFinishing: Boolean)

        @Nullable
        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean
    }

    class Module {
        // Falls back to the default implementations when none has been set
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * When no interactor has been set, the elvis operator builds a new
             * MapLocationsInteractor on every call, so repeated calls do not return the same
             * instance.
             */
            override fun interactor(): Interactor = interactor ?: MapLocationsInteractor()
            override fun routing(): Routing = routing ?: MapLocationsRouting()
        }
    }
}

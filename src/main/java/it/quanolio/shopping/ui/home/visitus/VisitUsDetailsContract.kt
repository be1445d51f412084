/*
 * Declares the VIPER contract for the visit-us screen. The View exposes Rx input streams and
 * display commands. The Interactor supplies opening hours, mall location and address, strings, an
 * extra note, the current weekday and screen logging. The Routing opens a map URL. Module decides
 * which Interactor and Routing to use, falling back to defaults when none is held by BaseModule.
 */
package it.quanolio.shopping.ui.home.visitus

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface VisitUsDetailsContract {

    /**
     * The presenter listens to the three streams and answers through the show, hide and set
     * methods. getArgs and getContext are redeclared here with non-null returns.
     */
    interface View : ViperView, ILifeCycleEventsSource {
        override fun getArgs(): Bundle
        val onMapReady: Observable<GoogleMap>
        val marMarkerClicked: Observable<Int>
        val reloadOpeningHoursClicked: Observable<Any>
        fun showFindUsNote(note: String)
        fun showReloadButton()
        fun hideReloadButton()
        fun setOpeningHoursText(openingHoursText: String, boldFirstLine: Boolean)
        @NonNull
        override fun getContext(): Context
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(permanently: Boolean)
        /**
         * Delivers the whole opening hours model once per subscription, or an error.
         */
        val allOpeningHours: Single<OpeningHoursModel>
        /**
         * Null means no location is known, so callers must handle the missing case, and likewise
         * for the address and the note.
         */
        val mallCoords: LatLng?
        val mallAddress: String?
        fun getString(stringRes: Int): String
        val extraNote: String?
        val today: Int
        fun logScreenStart()
        fun logScreenStop()
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(params: ContextHolder)
        override fun detach(permanently: Boolean)
        @Nullable
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        /**
         * Receives the URL of the map to open.
         */
        fun openMap(url: String)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            // falls back to the default implementations when none was set
            override fun interactor(): Interactor = interactor ?: VisitUsDetailsInteractor()

            /**
             * Without a stored routing, each call builds a new VisitUsDetailsRouting, so repeated
             * calls return different instances. The interactor fallback above behaves the same
             * way.
             */
            override fun routing(): Routing = routing ?: VisitUsDetailsRouting()
        }
    }
}

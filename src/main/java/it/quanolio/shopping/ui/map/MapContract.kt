/*
 * Defines the map screen's VIPER contract: the commands a presenter can give the view, the device,
 * storage, positioning and analytics operations of the interactor, and the routing tied to an
 * Activity. The view reports everything that happens on screen through one uiEvents stream of
 * MapEvents, so the presenter listens to that stream and answers with calls on View and
 * Interactor. Module supplies the interactor and routing. Instances already stored on the module
 * take priority over the default Map implementations.
 */
package it.quanolio.shopping.ui.map

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.android.gms.maps.model.LatLng
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.Point

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.map.panels.directions.DirectionsPoint

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface MapContract {

    class Module {

        /**
         * Each factory method returns the instance held by BaseModule when one is set. Otherwise
         * it builds a new MapInteractor or MapRouting on every call, so callers that want one
         * shared instance must keep the result.
         */
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor = Companion.interactor ?: MapInteractor()

            override fun routing(): Routing = Companion.routing ?: MapRouting()
        }
    }

    /**
     * Every user action and callback leaves the view as a MapEvents item on uiEvents. All other
     * members are commands that the presenter pushes in.
     */
    interface View : ViperView {

        override fun getArgs(): Bundle?

        override fun getContext(): Context

        val currentRouteLegFloorIndex: Int?

        val uiEvents: Observable<MapEvents>

        fun animateCamera(
            latLng: LatLng,
            zoom: Float?,
            tilt: Float?,
            durationMs: Int,
            bearing: Float = 0f
        )

        fun clearCurrentRoute()

        fun clearLocationSelection()

        fun disableFloorSelector()

        fun enableFloorSelector()

        fun hideCompass()

        fun hideDestinationMarker()

        fun hideMapLoading()

        fun prepareDirectionsPanel(
            origin: DirectionsPoint,
            destination: DirectionsPoint
        )

        fun requestAccessToFineLocation()

        fun requestEnablingLocationService()

        fun selectFloor(floorIndex: Int)

        fun selectMapLocation(mpLocation: MPLocation)

        fun selectRouteLeg(point: Point, floor: Int)

        fun selectRouteLegBasedOnDestination(legId: Int)

        fun setAdjustDirectionsPanelState()

        fun setDefaultPanelState()

        fun setDetailsPanelState()

        fun setDirectionsPanelState()

        fun setSearchPanelState()

        fun setTilt(degrees: Float)

        fun setupMapView()

        fun setupQuadaRix()

        fun setupPositionProvider()

        fun showDestinationMarker(latLng: LatLng)

        fun showLocationInMallNotFound()

        fun showTrackUserButton(isVisible: Boolean)

        fun showTrackingDisabledIcon()

        fun showTrackingEnabledIcon()

        fun showUserPositionIconOnMap(isVisible: Boolean)
    }

    /**
     * attach and detach frame the interactor's life. getLocationById is the only asynchronous
     * lookup and returns a Single. The other members answer synchronously or fire and forget, such
     * as the log calls and the start and stop of positioning.
     */
    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {

        override fun attach()

        override fun detach(keepState: Boolean)

        fun enableBluetooth()

        fun getLocationById(id: String): Single<MPLocation>

        fun getLocationIdExtraFromStorage(): String?

        fun getMallCenterLatLng(): LatLng?

        fun hasAccessToFineLocation(): Boolean

        fun isBluetoothEnabled(): Boolean

        fun isLocationServiceEnabled(): Boolean

        /**
         * The point may be null, so callers can pass a position they do not have yet.
         */
        fun isPointInMall(point: Point?): Boolean

        fun logClickedFloor(floorName: String)

        fun logClickedLocationOnMap(locationId: String, locationName: String)

        fun logClickedMyLocation()

        fun logRouteDetailsStarted()

        fun logRouteDetailsStopped()

        fun logScreenVisibility(visible: Boolean)

        fun startPositioning()

        fun stopPositioning()
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(params: ContextHolder)

        override fun detach(keepState: Boolean)

        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean
    }
}

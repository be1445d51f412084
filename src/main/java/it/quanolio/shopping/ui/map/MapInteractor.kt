/*
 * Gives the map screen access to location permission checks, QuadaRix positioning and building
 * data, a one-shot stored location id, Bluetooth state and analytics logging. Dependencies are
 * resolved lazily from Koin through inject(), while QuadaRix and Events are reached through static
 * calls. Building data is fetched again on each use rather than held here.
 */
package it.quanolio.shopping.ui.map

import android.bluetooth.BluetoothAdapter
import com.quadarix.mapssdk.BuildingCollection
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.QuadaRix
import com.quadarix.mapssdk.Point
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MapInteractor : BaseRxInteractor(), MapContract.Interactor, KoinComponent {

    private val permissionManager: IPermissionManager by inject()
    private val realm: Realm by inject()
    private val eventLogger: IEventsLogger by inject()
    private val api: IQuanolioApi by inject()
    private val storageManager: IStorageManager by inject()

    /**
     * Re-read from QuadaRix on every access, never cached; callers below treat null as "no
     * building data".
     */
    private val buildings: BuildingCollection?
        get() = QuadaRix.getBuildings()

    override fun hasAccessToFineLocation() = permissionManager.hasLocationPermission()

    override fun startPositioning() = QuadaRix.startPositioning()

    override fun stopPositioning() = QuadaRix.stopPositioning()

    override fun getLocationIdExtraFromStorage(): String? {
        val locationId = storageManager.getString("map_location_id")
        // Clearing the key right after reading it means a saved id is handed out only on the first
        // call after it was stored.
        storageManager.clearKey("map_location_id")
        return locationId
    }

    /**
     * When QuadaRix finds no location for the id, firstOrError on an empty Observable makes the
     * Single fail with NoSuchElementException rather than emit a value.
     */
    override fun getLocationById(locationId: String): Single<MPLocation> =
        QuadaRix.getLocationById(locationId)?.let {
            return@let Single.just(it)
        } ?: Observable.empty<MPLocation>().firstOrError()

    /**
     * Only the first building's bounding-box centre is used, and the result is null when the
     * collection is null or has no buildings.
     */
    override fun getMallCenterLatLng() = buildings
        ?.buildings
        ?.firstOrNull()
        ?.latLngBoundingBox
        ?.center

    /**
     * Returns true only when the point is non-null, building data exists and getBuilding resolves
     * a building for the point's latLng, so any missing step falls through to false.
     */
    override fun isPointInMall(point: Point?): Boolean {
        point?.run {
            buildings?.run {
                getBuilding(latLng)?.run {
                    return true
                }
            }
        }

        return false
    }

    override fun logRouteDetailsStarted() = Events.startViewedRouteDetails()
    override fun logRouteDetailsStopped() = Events.stopViewedRouteDetails()

    override fun logClickedFloor(floorName: String) = eventLogger.logClickedFloorEvent(floorName)

    override fun logClickedLocationOnMap(locationId: String, locationName: String) {
        eventLogger.logClickedLocationOnMap(locationId, locationName)
    }

    override fun logClickedMyLocation() {
        eventLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_MY_LOCATION)
    }

    override fun isLocationServiceEnabled() = permissionManager.isLocationServiceEnabled()

    override fun logScreenVisibility(visible: Boolean) {
        if (visible) {
            Events.startView(AnalyticsEvent.ScreenEnum.MAP)
        } else {
            Events.stopView(AnalyticsEvent.ScreenEnum.MAP)
        }
    }

    /**
     * Does nothing on devices without a Bluetooth adapter, and the result of enable() is ignored.
     */
    override fun enableBluetooth() {
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }

    /**
     * A device with no Bluetooth adapter counts as Bluetooth disabled.
     */
    override fun isBluetoothEnabled(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }
}

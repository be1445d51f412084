/*
 * Lists every event the map view can emit on its uiEvents stream, as one sealed hierarchy, so a
 * `when` over it can cover all cases. Parameterless events are singletons. Events that carry data
 * are data classes, so two events with equal fields compare equal.
 */
package it.quanolio.shopping.ui.map

import com.quadarix.mapssdk.Floor
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.PositionResult

import it.quanolio.shopping.ui.map.panels.MapPanelState

sealed class MapEvents {

    object OnViewCreated : MapEvents()

    object OnResume : MapEvents()

    object OnPause : MapEvents()

    object OnMapReady : MapEvents()

    object OnFloorListReady : MapEvents()

    data class FloorSelectorClicked(
        val floor: Floor
    ) : MapEvents()

    /**
     * Carries the panel state at the moment of the click, so the handler does not need to ask the
     * view for it.
     */
    data class TrackUserLocationClicked(
        val currentPanelState: MapPanelState
    ) : MapEvents()

    object OnLocationPermissionGranted : MapEvents()

    object ReturnedFromAppSettings : MapEvents()

    object LocationServiceEnabled : MapEvents()

    object DefaultPanelClicked : MapEvents()

    data class MapLocationSelected(
        val location: MPLocation
    ) : MapEvents()

    data class PositionProviderStateChanged(
        val isEnabled: Boolean
    ) : MapEvents()

    object CameraMovedByUserGesture : MapEvents()

    data class UserPositionUpdated(
        val newPosition: PositionResult,
        val currentPanelState: MapPanelState
    ) : MapEvents()

    data class MapControlInitialized(
        val initialZoom: Float
    ) : MapEvents()

    object MPLocationDataAvailable : MapEvents()

    /**
     * newState comes first and oldState second. They can be equal, because every assignment to the
     * fragment's panel state emits this event.
     */
    data class PanelStateChanged(
        val newState: MapPanelState,
        val oldState: MapPanelState
    ) : MapEvents()

    data class OnMarkerClicked(
        val location: MPLocation
    ) : MapEvents()
}

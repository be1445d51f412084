/*
 * Declares the closed set of messages that map panels and the map exchange through the shared
 * events bus; because the class is sealed, receivers can handle them in an exhaustive when.
 */
package it.quanolio.shopping.ui.map.eventbus

import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.RouteLeg

import it.quanolio.shopping.ui.map.panels.MapPanelState
import it.quanolio.shopping.ui.map.panels.directions.DirectionsPoint
import it.quanolio.shopping.ui.map.panels.search.MapLocation

sealed class SharedMapEvents {

    data class MapLocationSelected(val poiLocation: MapLocation.POI) : SharedMapEvents()
    /**
     * Objects here are singletons carrying no data, so receivers match them by identity rather
     * than by fields.
     */
    object MPLocationDataAvailable : SharedMapEvents()

    /**
     * Carries both states so a receiver can act on the transition, not just the panel now shown.
     */
    data class PanelStateChanged(
        val newState: MapPanelState,
        val oldState: MapPanelState
    ) : SharedMapEvents()

    data class DirectionsAdjustClicked(
        val origin: DirectionsPoint,
        val destination: DirectionsPoint
    ) : SharedMapEvents()
    object DirectionsCloseClicked : SharedMapEvents()

    data class DirectionsRouteLegChanged(
        val newRouteFloorIndex: Int,
        val currentLeg: RouteLeg,
        val lastLeg: RouteLeg
    ) : SharedMapEvents()

    data class AdjustDirectionsCancelClicked(val openedFrom: MapPanelState) : SharedMapEvents()
    object AdjustDirectionsOriginClicked : SharedMapEvents()
    object AdjustDirectionsDestinationClicked : SharedMapEvents()

    /**
     * Both ends are nullable, so receivers must handle a missing origin or destination.
     */
    data class AdjustedDirectionsStartClicked(
        val origin: MapLocation?,
        val destination: MapLocation?
    ) : SharedMapEvents()

    data class LocationsListOriginSelected(val origin: MapLocation) : SharedMapEvents()
    data class LocationsListDestinationSelected(val destination: MapLocation) : SharedMapEvents()

    data class POIListPOISelected(val poi: MapLocation) : SharedMapEvents()

    data class DetailsDirectionsClicked(val location: MPLocation) : SharedMapEvents()
    object DetailsCloseClicked : SharedMapEvents()
}

package it.quanolio.shopping.ui.map.panels.directions

import com.google.android.gms.maps.model.LatLngBounds
import com.quadarix.mapssdk.RouteCoordinate

/**
 * One entry of the directions panel: the start of its path, the point that gives the heading, the
 * bounds of the path and the heading (degrees, 0..360), with the leg it shows and the index of its
 * bar in the panel.
 */
class UIRouteNavigation(
    val startCoordinate: RouteCoordinate?,
    val nextCoordinate: RouteCoordinate?,
    val pathBounds: LatLngBounds?,
    val hasPrivateAccess: Boolean,
    val heading: Float
) {
    var isLeg = false
        private set
    var legIndex = -1
        private set
    var bgViewIndex = -1
        private set

    fun set(isLeg: Boolean, legIndex: Int, bgViewIndex: Int) {
        this.isLeg = isLeg
        this.legIndex = legIndex
        this.bgViewIndex = bgViewIndex
    }
}

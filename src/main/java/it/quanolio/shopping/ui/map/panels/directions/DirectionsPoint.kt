package it.quanolio.shopping.ui.map.panels.directions

import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.Point

/**
 * Either end of a route: a QuadaRix location or a user position. Callers read only locationName
 * and mPPoint.
 */
sealed class DirectionsPoint {
    abstract val locationName: String
    abstract val mPPoint: Point

    data class POI(
            val location: MPLocation
    ) : DirectionsPoint() {
        /**
         * Computed on each access from location rather than stored.
         */
        override val locationName: String
            get() = location.name

        override val mPPoint: Point
            get() = location.point
    }

    data class UserPosition(
            val point: Point,
            val name: String
    ) : DirectionsPoint() {
        override val locationName: String
            get() = name

        override val mPPoint: Point
            get() = point
    }
}

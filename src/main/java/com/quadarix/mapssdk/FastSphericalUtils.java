package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Quick distance comparisons on a small area: longitudes are scaled by the cosine of a reference
 * latitude, so squared distances in degrees order like real distances near that latitude.
 */
final class FastSphericalUtils
{
    private double lngScale = 1.0;

    FastSphericalUtils()
    {
    }

    FastSphericalUtils( double referenceLatitude )
    {
        updateReferenceLatitude( referenceLatitude );
    }

    /**
     * Sets the latitude whose longitude scale sqrDistance uses.
     */
    final void updateReferenceLatitude( double latitude )
    {
        lngScale = Math.cos( Math.toRadians( latitude ) );
    }

    /**
     * The squared distance, in scaled degrees, between two lat/lng points.
     */
    final double sqrDistance( double lat1, double lng1, double lat2, double lng2 )
    {
        double dLat = lat2 - lat1;
        double dLng = ( lng2 - lng1 ) * lngScale;
        return dLat * dLat + dLng * dLng;
    }

    /**
     * The area in square meters of the box between two corners, with longitudes scaled at the
     * reference latitude.
     */
    final double area( @NonNull LatLng southwest, @NonNull LatLng northeast )
    {
        double metersPerDegree = Math.toRadians( SphericalUtil.EARTH_RADIUS );
        double height = ( northeast.latitude - southwest.latitude ) * metersPerDegree;
        double width = ( northeast.longitude - southwest.longitude ) * lngScale * metersPerDegree;
        return Math.abs( height * width );
    }

    /**
     * The squared planar distance from point (px, py) to the segment from (x1, y1) to (x2, y2).
     */
    static double getSquaredDistanceToLine( double px, double py, double x1, double y1, double x2, double y2 )
    {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ( ( px - x1 ) * dx + ( py - y1 ) * dy ) / lengthSquared;
        t = Math.max( 0, Math.min( 1, t ) );
        double nx = x1 + t * dx - px;
        double ny = y1 + t * dy - py;
        return nx * nx + ny * ny;
    }
}

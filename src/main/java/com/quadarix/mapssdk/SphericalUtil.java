package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Spherical geometry on the earth: headings, offsets and distances between LatLngs.
 */
public final class SphericalUtil
{
    /** Mean earth radius in meters. */
    static final double EARTH_RADIUS = 6371009.0;

    private SphericalUtil()
    {
    }

    /**
     * The heading from one point to another, in degrees clockwise from north, in [-180, 180).
     */
    public static double computeHeading( @NonNull LatLng from, @NonNull LatLng to )
    {
        double fromLat = Math.toRadians( from.latitude );
        double fromLng = Math.toRadians( from.longitude );
        double toLat = Math.toRadians( to.latitude );
        double toLng = Math.toRadians( to.longitude );
        double dLng = toLng - fromLng;
        double heading = Math.atan2(
                Math.sin( dLng ) * Math.cos( toLat ),
                Math.cos( fromLat ) * Math.sin( toLat ) - Math.sin( fromLat ) * Math.cos( toLat ) * Math.cos( dLng ) );
        return wrap( Math.toDegrees( heading ) );
    }

    /**
     * The point reached by going the given distance in meters from a point, in the given heading
     * (degrees clockwise from north).
     */
    @NonNull
    public static LatLng computeOffset( @NonNull LatLng from, double distance, double heading )
    {
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians( heading );
        double fromLat = Math.toRadians( from.latitude );
        double fromLng = Math.toRadians( from.longitude );
        double cosDistance = Math.cos( d );
        double sinDistance = Math.sin( d );
        double sinFromLat = Math.sin( fromLat );
        double cosFromLat = Math.cos( fromLat );
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos( h );
        double dLng = Math.atan2( sinDistance * cosFromLat * Math.sin( h ), cosDistance - sinFromLat * sinLat );
        return new LatLng( Math.toDegrees( Math.asin( sinLat ) ), Math.toDegrees( fromLng + dLng ) );
    }

    /**
     * The great-circle distance between two points, in meters.
     */
    public static double computeDistanceBetween( @NonNull LatLng from, @NonNull LatLng to )
    {
        double lat1 = Math.toRadians( from.latitude );
        double lat2 = Math.toRadians( to.latitude );
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians( to.longitude - from.longitude );
        double h = Math.sin( dLat / 2 ) * Math.sin( dLat / 2 )
                + Math.cos( lat1 ) * Math.cos( lat2 ) * Math.sin( dLng / 2 ) * Math.sin( dLng / 2 );
        return 2 * EARTH_RADIUS * Math.asin( Math.min( 1.0, Math.sqrt( h ) ) );
    }

    private static double wrap( double degrees )
    {
        return ( ( degrees + 180.0 ) % 360.0 + 360.0 ) % 360.0 - 180.0;
    }
}

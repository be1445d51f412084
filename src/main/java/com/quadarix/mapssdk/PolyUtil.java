package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Polyline helpers: decoding Google's encoded polylines and distances to line segments.
 */
final class PolyUtil
{
    private PolyUtil()
    {
    }

    /**
     * Decodes an encoded polyline (Google's format, five decimals) into its points.
     */
    @NonNull
    static LatLng[] decodeAsArray( @NonNull String encoded )
    {
        List<LatLng> path = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        int len = encoded.length();
        while ( index < len )
        {
            int result = 1, shift = 0, b;
            do
            {
                b = encoded.charAt( index++ ) - 63 - 1;
                result += b << shift;
                shift += 5;
            }
            while ( b >= 0x1f );
            lat += ( result & 1 ) != 0 ? ~( result >> 1 ) : ( result >> 1 );

            result = 1;
            shift = 0;
            do
            {
                b = encoded.charAt( index++ ) - 63 - 1;
                result += b << shift;
                shift += 5;
            }
            while ( b >= 0x1f );
            lng += ( result & 1 ) != 0 ? ~( result >> 1 ) : ( result >> 1 );

            path.add( new LatLng( lat * 1e-5, lng * 1e-5 ) );
        }
        return path.toArray( new LatLng[0] );
    }

    /**
     * The distance in meters from p to the segment from start to end: to its nearest point on the
     * segment, or to an end when p lies beyond it. The nearest point is found in the plane, with
     * longitudes scaled by the cosine of p's latitude.
     */
    static double distanceToLine( @NonNull LatLng p, @NonNull LatLng start, @NonNull LatLng end )
    {
        if ( start.equals( end ) )
        {
            return SphericalUtil.computeDistanceBetween( p, start );
        }
        double scale = Math.cos( Math.toRadians( p.latitude ) );
        double dx = ( end.longitude - start.longitude ) * scale;
        double dy = end.latitude - start.latitude;
        double px = ( p.longitude - start.longitude ) * scale;
        double py = p.latitude - start.latitude;
        double u = ( px * dx + py * dy ) / ( dx * dx + dy * dy );
        if ( u <= 0 )
        {
            return SphericalUtil.computeDistanceBetween( p, start );
        }
        if ( u >= 1 )
        {
            return SphericalUtil.computeDistanceBetween( p, end );
        }
        LatLng nearest = new LatLng( start.latitude + u * ( end.latitude - start.latitude ), start.longitude + u * ( end.longitude - start.longitude ) );
        return SphericalUtil.computeDistanceBetween( p, nearest );
    }
}

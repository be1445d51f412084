package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

public class MathUtil {

    /**
     * In metres.
     */
    public static final double EARTH_MEAN_RADIUS = 6371009;

    // Inverse of the haversine function
    static double inverseHaversine(double h) {
        // h must lie in [0, 1], otherwise sqrt or asin yield NaN. For example, h = 1 gives PI and
        // h = 0 gives 0.
        double ish = 2*Math.asin(Math.sqrt(h));
        return ish;
    }

    /**
     * EARTH_MEAN_RADIUS * PI / 180, the metres spanned by one degree of latitude.
     */
    public static final double EARTH_METERS_PR_LAT_DEGREE = 111195.08372419141;


    // The Haversine function, also of use in spherical trigonometry:
    // hav θ =sin^2 (θ/2)
    static double haversine(double theta) {
        double sin = Math.sin(0.5 * theta);
        return sin * sin;
    }

    // Wrap a longitude in radians into the range [ -PI, PI ).
    static double normalizeLongitude( double lon ) {
        if ( lon < -Math.PI || lon >= Math.PI ) {
            // The double modulo keeps the value non-negative before shifting back. For example,
            // 3*PI/2 becomes -PI/2, and PI becomes -PI.
            lon = ( ( lon - -Math.PI ) % ( 2 * Math.PI ) + 2 * Math.PI ) % ( 2 * Math.PI ) + -Math.PI;
        }
        return lon;
    }

    // Clamp a byte to the interval [ 0, 100 ].
    static byte clampPercent( byte v ) {
        // A byte only reaches 127, so only 101 to 127 are lowered to 100.
        return ( ( v < 0 ) ? 0 : ( ( v > 100 ) ? 100 : v) );
    }

    // Clamp a double to the interval [ 0.0, 1.0 ].
    static double clampUnit( double v ) {
        // NaN passes through unchanged, because both comparisons are false for it.
        return ( ( v < 0 ) ? 0.0 : ( ( v > 1.0f ) ? 1.0f : v) );
    }

    // Returns true if the integral (x, y) is enclosed by the area defined by (0, 0), (0, 'height'), ('width', 0) and ('width', 'height') by 'margin'.
    static final boolean isWithinMargin( int x, int y, int width, int height, int margin ) {
        // Bounds are inclusive. When 2 * margin exceeds width or height, no point qualifies.
        return ( ( x >= margin ) && ( x <= ( width - margin ) ) && ( y >= margin ) && ( y <= ( height - margin ) ) );
    }


    // Mercator projection y for a latitude in radians
    static double mercatorY(double lat) {
        // lat = 0 gives 0. Latitudes of plus or minus PI/2 give infinite results.
        double y = Math.log(Math.tan((lat * .5) + (Math.PI * .25)));
        return y;
    }

    static double inverseMercatorY( double normalizedY ) {
        double lat = 2 * Math.atan(Math.exp(normalizedY)) - Math.PI * .5;
        return lat;
    }


    // Haversine of the central angle between two points (radians)
    static double haversineDistanceTerm( double lat1, double lat2, double dLon) {
        // This yields the haversine of the central angle. Pass it to inverseHaversine and multiply
        // by EARTH_MEAN_RADIUS to get metres.
        return haversine(lat1 - lat2) + haversine(dLon) * Math.cos(lat1) * Math.cos(lat2);
    }

    static double pairwiseSqrtDistance(double lat1, double lat2) {
        double cosLat1 = Math.sqrt((1 - lat1) * lat1);
        double cosLat2 = Math.sqrt((1 - lat2) * lat2);
        double cosDelta = cosLat2 + cosLat1 - 2 * (cosLat2 * lat1 + cosLat1 * lat2);
        return 2 * cosDelta;
    }

    static double halfAngleTerm(double sqrH) {
        // Equals (1 - sqrt(1 - x*x)) / 2, written to avoid cancellation when x is small. |x| must
        // not exceed 1.
        return (sqrH * sqrH) / ( Math.sqrt(1 - (sqrH * sqrH)) + 1.0f) * 0.5f;
    }

    static double sqrtHaversineSpan(double sqrH) {
        // For h = hav(theta) with theta in [0, PI], this equals sin(theta).
        double S = Math.sqrt(sqrH * (1 - sqrH)) * 2;
        return S;
    }

    // Distance in meters from point c to the segment a-b, treating lat/lng degrees as planar coordinates.
    public static double getDistanceToLine(@NonNull Point a, @NonNull Point b, @NonNull Point c ) {

        // Despite the names, dLon and eLon are latitude differences and dLat and eLat are
        // longitude differences.
        final double dLon = c.getLat() - a.getLat();
        final double dLat = c.getLng() - a.getLng();
        final double eLon = b.getLat() - a.getLat();
        final double eLat= b.getLng() - a.getLng();
        final double dLonLat = (dLon*eLon + dLat*eLat);
        final double ll = eLon * eLon + eLat * eLat;
        double param = -1;
        double dx, dy;

        // For a zero-length segment, param stays -1, so the distance is measured to a.
        if (ll != 0)  {// skip when the segment has zero length
            param = dLonLat / ll;
        }
        // param is c's projection onto a-b, clamped to the endpoints.
        if (param <= 0)  {
            dx = a.getLat();
            dy = a.getLng();
        }
        else if (param > 1) {
            dx = b.getLat();
            dy = b.getLng();
        }
        else {
            dx = a.getLat() + param * eLon;
            dy = a.getLng() + param * eLat;
        }
        final double distToLineSegment = Math.sqrt((c.getLat() - dx)*(c.getLat() - dx) + (c.getLng() - dy)*(c.getLng() - dy));

        // Both axes are scaled as latitude. For example, a = (0, 0), b = (0, 1) and c = (0.001,
        // 0.5) give about 111.2 m.
        return EARTH_METERS_PR_LAT_DEGREE * distToLineSegment;
    }

}

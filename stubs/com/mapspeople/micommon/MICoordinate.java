package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** A latitude/longitude pair. */
public class MICoordinate
{
    private final double lat;
    private final double lng;

    public MICoordinate( double lat, double lng )
    {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLng()
    {
        return lng;
    }
}

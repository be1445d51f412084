package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** A latitude/longitude box, given by its north-east and south-west corners. */
public class MICoordinateBounds
{
    private final MICoordinate northEast;
    private final MICoordinate southWest;

    public MICoordinateBounds( MICoordinate northEast, MICoordinate southWest )
    {
        this.northEast = northEast;
        this.southWest = southWest;
    }

    public MICoordinate getNorthEast()
    {
        return northEast;
    }

    public MICoordinate getSouthWest()
    {
        return southWest;
    }

    /** Whether the coordinate lies in the box, edges included. */
    public boolean contains( MICoordinate c )
    {
        double minLat = Math.min( northEast.getLat(), southWest.getLat() );
        double maxLat = Math.max( northEast.getLat(), southWest.getLat() );
        double minLng = Math.min( northEast.getLng(), southWest.getLng() );
        double maxLng = Math.max( northEast.getLng(), southWest.getLng() );
        return c.getLat() >= minLat && c.getLat() <= maxLat && c.getLng() >= minLng && c.getLng() <= maxLng;
    }
}

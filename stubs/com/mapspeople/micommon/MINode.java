package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** A route graph node: its id, its position and its floor. */
public class MINode
{
    private final int id;
    private final MICoordinate coordinate;
    private final double zIndex;

    public MINode( int id, MICoordinate coordinate, double zIndex )
    {
        this.id = id;
        this.coordinate = coordinate;
        this.zIndex = zIndex;
    }

    public int getId()
    {
        return id;
    }

    public MICoordinate getCoordinate()
    {
        return coordinate;
    }

    public double getZIndex()
    {
        return zIndex;
    }
}

package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/** A ring of coordinates. */
public class MIPath
{
    private final ArrayList<MICoordinate> coordinates;

    public MIPath( ArrayList<MICoordinate> coordinates )
    {
        this.coordinates = coordinates;
    }

    public ArrayList<MICoordinate> getCoordinates()
    {
        return coordinates;
    }
}

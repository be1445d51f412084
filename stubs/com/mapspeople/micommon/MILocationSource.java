package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/** A source of locations for the location service. */
public abstract class MILocationSource
{
    public abstract int sourceId();

    public abstract ArrayList<MILocation> getLocations();

    public abstract void addLocationsObserver( MILocationsObserver observer );

    public abstract void removeLocationsObserver( MILocationsObserver observer );

    public abstract MILocationSourceStatus status();
}

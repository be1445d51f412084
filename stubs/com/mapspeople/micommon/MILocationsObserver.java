package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/** Told by a location source when its locations change. */
public abstract class MILocationsObserver
{
    public abstract void onLocationsUpdated( ArrayList<MILocation> locations, MILocationSource source );

    public abstract void onLocationsDeleted( ArrayList<Integer> handles, MILocationSource source );
}

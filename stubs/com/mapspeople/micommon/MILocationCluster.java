package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/** A cluster found by the clustering engine: the entry ids it holds, its coordinate and its screen rectangle. */
public class MILocationCluster
{
    private final ArrayList<Integer> clusteredObjects;
    private final MICoordinate coordinate;
    private final MIRect clusterRect;

    public MILocationCluster( ArrayList<Integer> clusteredObjects, MICoordinate coordinate, MIRect clusterRect )
    {
        this.clusteredObjects = clusteredObjects;
        this.coordinate = coordinate;
        this.clusterRect = clusterRect;
    }

    public ArrayList<Integer> getClusteredObjects()
    {
        return clusteredObjects;
    }

    public MICoordinate getCoordinate()
    {
        return coordinate;
    }

    public MIRect getClusterRect()
    {
        return clusterRect;
    }
}

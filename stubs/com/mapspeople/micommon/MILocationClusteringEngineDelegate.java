package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** Asked by the clustering engine for the size of a cluster and whether to stop. */
public abstract class MILocationClusteringEngineDelegate
{
    public abstract boolean clusteringIsCancelled();

    public abstract MISize sizeForClusterCount( int clusterCount, String clusterId );
}

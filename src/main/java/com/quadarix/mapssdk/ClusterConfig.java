/*
 * Plain holder of four clustering settings, all set together by the constructor and left mutable;
 * no range checks are made on them.
 */
package com.quadarix.mapssdk;

/**
 * How locations are clustered on the map.
 */
final class ClusterConfig
{
    int minZoom;
    int maxZoom;
    int gridSize;
    int minClusterSize;

    ClusterConfig( int minZoom, int maxZoom, int gridSize, int minClusterSize )
    {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.gridSize = gridSize;
        this.minClusterSize = minClusterSize;
    }
}

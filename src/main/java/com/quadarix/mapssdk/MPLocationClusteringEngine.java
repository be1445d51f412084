package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Groups the locations shown on the map into clusters.
 */
interface MPLocationClusteringEngine
{
    @Nullable
    List<MPLocationCluster> computeClusters( @Nullable List<MPLocation> locations, @Nullable MPLocation anchorLocation, @Nullable MPLocationClusterImageAdapter imageAdapter );

    void setCancelClustering( boolean cancelClustering );
}

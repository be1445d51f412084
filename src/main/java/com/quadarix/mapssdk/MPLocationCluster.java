/*
 * Holds a cluster marker's member locations along with the MILocationCluster it was built from,
 * under the cluster's id.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.mapspeople.micommon.MILocationCluster;

import java.util.List;

/**
 * A group of locations shown on the map as one marker. locations and clusterLocations are the
 * same list.
 */
public class MPLocationCluster extends MPLocation
{
    @NonNull
    final List<MPLocation> locations;
    @NonNull
    final List<MPLocation> clusterLocations;
    @NonNull
    private final MILocationCluster miLocationCluster;

    MPLocationCluster( @NonNull Builder builder, int clusterId, @NonNull MILocationCluster miLocationCluster, @NonNull List<MPLocation> locations )
    {
        // The id and unique key are set after super( builder ) so that both hold the cluster id.
        super( builder );
        this.locationId = clusterId;
        this.uniqueKey = clusterId;
        this.miLocationCluster = miLocationCluster;
        this.locations = locations;
        this.clusterLocations = locations;
    }

    @NonNull
    public List<MPLocation> getLocations()
    {
        // Returns the held list itself, not a copy, so a change made by the caller also changes
        // the cluster's list.
        return locations;
    }

    @NonNull
    final MILocationCluster getMiLocationCluster()
    {
        return miLocationCluster;
    }

    final void setLocationView( @NonNull LocationView view )
    {
        locationView = view;
    }
}

package com.quadarix.mapssdk;

import java.util.List;

/**
 * Holds two clusters and a list of clustered indices.
 */
final class ClusterGroup {
    MPLocationCluster primary;
    MPLocationCluster secondary;
    /**
     * All three fields start null; no constructor sets them.
     */
    List<Integer> clusteredIndices;
}

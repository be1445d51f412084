/*
 * Gson-mapped wrapper around an array of route graphs that can look up one graph by its id.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class GraphCollection implements MPModelBase {

    @com.google.gson.annotations.SerializedName("graphs")
    RouteGraph[] graphs;

    GraphCollection(@NonNull RouteGraph[] routeGraphs) {
        graphs = routeGraphs;
    }

    /**
     * Scans in array order, ignoring case, and returns the first match, or null when no graphId
     * matches.
     */
    final @Nullable
    RouteGraph findGraphByName(@NonNull String graphName) {
        for (RouteGraph routeGraph : graphs) {
            if (routeGraph.graphId.equalsIgnoreCase(graphName)) {
                return routeGraph;
            }
        }
        return null;
    }
}

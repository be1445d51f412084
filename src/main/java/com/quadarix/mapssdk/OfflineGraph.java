/*
 * Declares the routing queries over route graphs kept on the device; most of them take a graph id.
 * setGraph supplies the graphs, and the nearest-node and closest-edge lookups place points onto a
 * graph. The shortest-path calls return node lists, which convertPathNodesToEdges turns into edge
 * lists. Access profiles, transportation types, accessibility requirements and a floor index
 * narrow which nodes and edges qualify.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Routing over the route graphs held on the device: nearest nodes and edges, shortest paths.
 */
interface OfflineGraph
{
    void setGraph( GraphCollection graphCollection );

    /**
     * Returns a single node id, unlike the list form below, which also takes a count and access
     * profiles.
     */
    int findNearestNodeFromPoint( Point inPoint, @NonNull String graphId );

    @Nullable
    List<NodeData> findNearestNodesFromPoint( @NonNull Point inPoint, @NonNull String graphId, int numNodes, @Nullable List<String> accessProfiles );

    LatLng findPointEdgeProjection( Point inPoint, EdgeData edge );

    @Nullable
    List<NodeData> findShortestPathNodesFromNodes( int fromNodeId, int toNodeId, String graphId,
                                                   List<String> passableTransportationTypes,
                                                   @Nullable List<String> enabledAccessibilityRequirements );

    /**
     * Takes start and end points instead of the node ids used by the call above, with the same
     * filters.
     */
    @Nullable
    List<NodeData> findShortestPathNodesFromPoints( Point inStartPoint, Point inEndPoint, String graphId,
                                                    List<String> passableTransportationTypes,
                                                    @Nullable List<String> enabledAccessibilityRequirements );

    @Nullable
    List<EdgeData> convertPathNodesToEdges( List<NodeData> nodes );

    @Nullable
    EdgeData getClosestEdgeToPoint( @NonNull Point point, @NonNull String graphId, @Nullable List<String> passableTransportationTypes );

    @Nullable
    EdgeData getClosestGraphEdgeInRoom( @NonNull MPLocation location, @NonNull String graphId, @NonNull Point point, int floorIndex,
                                        @Nullable List<String> enabledAccessCapabilities );

    @Nullable
    List<EdgeData> getEdgesWithBoundingBoxOverlapping( @NonNull LatLngBounds rect, int floorIndex, @NonNull String graphId );

    /**
     * The nodes returned are graph nodes as NodeData, whose hasLabels marks boundary nodes.
     */
    List<NodeData> getEntryPoints( String graphId );

    boolean isPathOptimizationAllowedForGraphId( String graphId );
}

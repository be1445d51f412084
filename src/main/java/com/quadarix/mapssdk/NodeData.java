package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MINode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A node of a route graph with what routing needs of it: its position, its neighbours and the
 * edges leading to them, its access restrictions, wait time and labels.
 */
final class NodeData
{
    int nodeId = -1;
    @Nullable
    RouteCoordinate coordinate;
    @Nullable
    String boundaryValue;
    int boundary;
    @Nullable
    List<String> restrictions;
    int waitTime;
    boolean allowPathOptimization;
    @Nullable
    HashMap<String, String> labels;
    /** Ids of the neighbour nodes, in step with viaEdgesIds. */
    @NonNull
    final List<Integer> toNodesIds = new ArrayList<>();
    @NonNull
    final List<Integer> viaEdgesIds = new ArrayList<>();
    @NonNull
    final List<EdgeData> edgesList = new ArrayList<>();

    NodeData()
    {
    }

    /**
     * A node back from the path optimizer: its id and position.
     */
    NodeData( @NonNull MINode node )
    {
        nodeId = node.getId();
        coordinate = new RouteCoordinate( node.getCoordinate().getLat(), node.getCoordinate().getLng(), node.getZIndex() );
    }

    /**
     * Nodes on a boundary (their boundary value is set) carry labels, such as the entry points
     * of a venue.
     */
    final boolean hasLabels()
    {
        return boundaryValue != null && !boundaryValue.isEmpty();
    }

    @NonNull
    final MINode toMINode()
    {
        return new MINode( nodeId, new MICoordinate( coordinate.latitude, coordinate.longitude ), coordinate.getZIndex() );
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapspeople.micommon.MIEdge;

import java.util.List;
import java.util.Locale;

/**
 * An edge of a route graph: the nodes it runs through, its length in meters, its kind of way,
 * context, access restrictions and wait time. The first node is its start, the last its end.
 */
final class EdgeData
{
    int edgeId = -1;
    @NonNull
    NodeData[] nodes = new NodeData[0];
    float distance;
    @Nullable
    String highway;
    @Nullable
    String context;
    @Nullable
    List<String> restrictions;
    int waittime;
    /** The form given to the path optimizer, made once. */
    @Nullable
    MIEdge miEdge;

    EdgeData()
    {
    }

    EdgeData( @NonNull EdgeData other )
    {
        edgeId = other.edgeId;
        nodes = other.nodes.clone();
        distance = other.distance;
        highway = other.highway;
        context = other.context;
        restrictions = other.restrictions;
        waittime = other.waittime;
        miEdge = other.miEdge;
    }

    /**
     * An edge back from the path optimizer; its length comes in millimeters.
     */
    EdgeData( @NonNull MIEdge edge )
    {
        nodes = new NodeData[]{ new NodeData( edge.getU() ), new NodeData( edge.getV() ) };
        distance = edge.getDistance() / 1000f;
        highway = edge.getType().name().toLowerCase( Locale.ROOT );
        context = edge.getContext();
        waittime = edge.getWaitTime();
        miEdge = edge;
    }

    @Nullable
    final NodeData getStartNode()
    {
        return nodes.length > 0 ? nodes[0] : null;
    }

    @Nullable
    final NodeData getEndNode()
    {
        return nodes.length > 0 ? nodes[nodes.length - 1] : null;
    }

    @Nullable
    final NodeData a()
    {
        return getStartNode();
    }

    @Nullable
    final NodeData b()
    {
        return getEndNode();
    }
}

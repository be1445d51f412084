package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * A node in a shortest-path search: its cost from the start, whether it is settled, and the node
 * and edge it is reached through.
 */
final class PathNode
{
    int index;
    @Nullable
    NodeData node;
    double cost = Double.MAX_VALUE;
    boolean visited;
    int previousIndex = -1;
    @Nullable
    NodeData previousNode;
    int viaEdgeId = -1;
    @Nullable
    EdgeData viaEdge;

    PathNode()
    {
    }
}

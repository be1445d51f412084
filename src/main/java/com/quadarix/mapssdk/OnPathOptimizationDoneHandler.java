package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives an optimized path: its edges, and its nodes (one more than the edges).
 */
interface OnPathOptimizationDoneHandler
{
    void onPathOptimizationDone( @NonNull List<EdgeData> edges, @NonNull List<NodeData> nodes );
}

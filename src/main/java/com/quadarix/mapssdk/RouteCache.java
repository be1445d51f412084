/*
 * Holds one routing answer together with the endpoints, travel mode and graph it was computed for;
 * every field is final, so the snapshot is fixed once constructed.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The last successful routing result, with the query it answered and when it was stored.
 */
final class RouteCache
{
    @NonNull
    final RouteResult routeResult;
    @NonNull
    final Point from;
    @NonNull
    final Point to;
    final long timestamp;
    @NonNull
    final String travelMode;
    /**
     * This is the only field that may be null.
     */
    @Nullable
    final String graphId;

    /**
     * Keeps the references it is given as they are, without copying or checking them.
     */
    RouteCache( @NonNull RouteResult routeResult, @NonNull Point from, @NonNull Point to, long timestamp,
                @NonNull String travelMode, @Nullable String graphId )
    {
        this.routeResult = routeResult;
        this.from = from;
        this.to = to;
        this.timestamp = timestamp;
        this.travelMode = travelMode;
        this.graphId = graphId;
    }
}

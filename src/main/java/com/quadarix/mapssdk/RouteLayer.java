package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * A route layer: a graph id, a list of room ids and a polygon geometry.
 */
final class RouteLayer {
    static final String TAG = "RouteLayer";

    /**
     * Defines the type of the layer
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Gson parses by the SerializedName keys, so renaming these Java fields does not change
     * parsing.
     */
    @SerializedName("graphId")
    String graphId;

    @SerializedName("roomIdList")
    List<String> roomIds;

    @SerializedName("geometry")
    PolygonGeometry geometry;
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The {@link RouteResult} contains the result for a specific routing
 */
public class RouteResult implements MPModelBase {
    /**
     * Field names follow the JSON keys so the getters expose the parsed response as is.
     */
    @Nullable
    @SerializedName("error_message")
    String error_message;

    @SerializedName("geocoded_waypoints")
    List<GeocodedWaypoints> geocoded_waypoints;

    @SerializedName("routes")
    List<Route> routes;

    @SerializedName("status")
    String status;

    /**
     * Returns a human-readable
     * description of the error.
     *
     * @return error message
     */
    @Nullable
    public String getErrorMessage() {
        return this.error_message;
    }

    /**
     * Returns a list of {@link GeocodedWaypoints} objects
     *
     * @return list of geocoded waypoints
     */
    @NonNull
    public List<GeocodedWaypoints> getGeocoded_waypoints() {
        // Returns the parsed list itself, not a copy.
        return this.geocoded_waypoints;
    }

    /**
     * Gets the routes
     *
     * @return list of routes or alternatives
     */
    @NonNull
    public List<Route> getRoutes() {
        return this.routes;
    }

    /**
     * Details of the result.
     *
     * @return status of the routing call
     */
    @NonNull
    public String getStatus() {
        return this.status;
    }

    /**
     * Replaces the parsed routes with the given list without copying it.
     */
    public void setRoutes(@NonNull final List<Route> aroutes) {
        this.routes = aroutes;
    }
}

package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

/**
 * Describes the location and name of a stop
 */
public class StopInfo implements MPModelBase {
    @SerializedName("location")
    private RouteCoordinate location;
    @SerializedName("name")
    private String name;

    /**
     * @return the {@link RouteCoordinate} for the stop
     */
    public RouteCoordinate getLocation() {
        return location;
    }

    /**
     * @return the name of the stop
     */
    public String getName() {
        return name;
    }
}

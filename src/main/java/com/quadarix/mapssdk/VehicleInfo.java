package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

/**
 * Details of a vehicle used by public transportation to transport passengers
 */
public class VehicleInfo implements MPModelBase {
    @SerializedName("icon")
    private String icon;
    /**
     * "local_icon" is a separate JSON key from "icon"; field and getter keep the snake_case name.
     */
    @SerializedName("local_icon")
    private String local_icon;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;

    /**
     * @return The URL for an icon for the vehicle
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return The URL for a local icon for the vehicle
     */
    public String getLocal_icon() {
        return local_icon;
    }

    /**
     * @return The name of the vehicle | eg: Subway
     */
    public String getName() {
        return name;
    }

    /**
     * @return The general type of vehicle
     * eg: “BUS”, “NARROW_GAUGE_RAIL”, "FERRY".
     */
    public String getType() {
        return type;
    }
}

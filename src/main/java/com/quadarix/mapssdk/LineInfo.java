/*
 * Gson-mapped description of a transit line: operating agencies, display colors, icon, long and
 * short names, link and vehicle. Every field may be null when its JSON key is absent, and the
 * class offers read-only getters.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.List;

public class LineInfo implements MPModelBase {
    /**
     * Any of these fields stays null when its JSON key is missing, so every getter below can
     * return null.
     */
    @com.google.gson.annotations.SerializedName("agencies")
    private @Nullable
    List<AgencyInfo> agencies;

    /**
     * Kept as the raw JSON string; it is not parsed into a color value here.
     */
    @com.google.gson.annotations.SerializedName("color")
    private @Nullable
    String color;
    @com.google.gson.annotations.SerializedName("icon")
    private @Nullable
    String icon;
    @com.google.gson.annotations.SerializedName("name")
    private @Nullable
    String name;
    @com.google.gson.annotations.SerializedName("short_name")
    private @Nullable
    String short_name;
    @com.google.gson.annotations.SerializedName("text_color")
    private @Nullable
    String text_color;
    @com.google.gson.annotations.SerializedName("url")
    private @Nullable
    String url;
    @com.google.gson.annotations.SerializedName("vehicle")
    private @Nullable
    VehicleInfo vehicle;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller also change this
     * object.
     */
    public @Nullable List<AgencyInfo> getAgencies() {
        return agencies;
    }

    public @Nullable String getColor() {
        return color;
    }

    public @Nullable String getIcon() {
        return icon;
    }

    public @Nullable String getName() {
        return name;
    }

    public @Nullable String getShort_name() {
        return short_name;
    }

    public @Nullable String getText_color() {
        return text_color;
    }

    public @Nullable String getUrl() {
        return url;
    }

    public @Nullable VehicleInfo getVehicle() {
        return vehicle;
    }
}

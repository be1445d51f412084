package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Transit line details. Every field may be null, so callers must check each getter's result.
 */
public class LineInfo implements MPModelBase {
    @w3.c_2("agencies")
    private @Nullable
    List<AgencyInfo> agencies;

    /**
     * color and text_color stay as raw strings. Nothing here parses or validates them.
     */
    @w3.c_2("color")
    private @Nullable
    String color;
    @w3.c_2("icon")
    private @Nullable
    String icon;
    @w3.c_2("name")
    private @Nullable
    String name;
    @w3.c_2("short_name")
    private @Nullable
    String short_name;
    @w3.c_2("text_color")
    private @Nullable
    String text_color;
    @w3.c_2("url")
    private @Nullable
    String url;
    @w3.c_2("vehicle")
    private @Nullable
    VehicleInfo vehicle;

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

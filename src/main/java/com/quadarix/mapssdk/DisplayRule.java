package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * A display rule as the data gives it, for a POI type or a single location: when and how its
 * locations are shown. Unset booleans are null; clusteringId is -10000 when not set.
 */
public class DisplayRule implements MPModelBase
{
    @com.google.gson.annotations.SerializedName("visible")
    @Nullable
    Boolean visible;

    @com.google.gson.annotations.SerializedName("iconVisible")
    @Nullable
    Boolean iconVisible;

    @com.google.gson.annotations.SerializedName("labelVisible")
    @Nullable
    Boolean labelVisible;

    @com.google.gson.annotations.SerializedName("label")
    @Nullable
    String label;

    @com.google.gson.annotations.SerializedName("labelMaxWidth")
    int labelMaxWidth;

    @com.google.gson.annotations.SerializedName("zoomFrom")
    float zoomFrom;

    @com.google.gson.annotations.SerializedName("zoomTo")
    float zoomTo = 21.0f;

    @com.google.gson.annotations.SerializedName("clusteringId")
    int clusteringId = -10000;

    @com.google.gson.annotations.SerializedName("displayRank")
    int displayRank;

    @com.google.gson.annotations.SerializedName("icon")
    @Nullable
    String icon;

    @com.google.gson.annotations.SerializedName("imageSize")
    @Nullable
    ImageSize imageSize;

    @com.google.gson.annotations.SerializedName("polygon")
    @Nullable
    PolygonDisplayRule polygonDisplayRule;

    /**
     * Visible unless the data says otherwise.
     */
    public boolean isVisible()
    {
        return visible == null || visible;
    }

    @Nullable
    public Boolean getLabelVisible()
    {
        return labelVisible;
    }

    public int getLabelMaxWidth()
    {
        return labelMaxWidth;
    }

    public float getZoomFrom()
    {
        return zoomFrom;
    }

    public float getZoomTo()
    {
        return zoomTo;
    }

    @Nullable
    public String getIconUrl()
    {
        return icon;
    }

    @Nullable
    public PolygonDisplayRule getPolygonDisplayRule()
    {
        return polygonDisplayRule;
    }
}

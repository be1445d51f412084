package com.quadarix.mapssdk;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * How the polygon of an area location is drawn: fill and stroke colors ("#RRGGBB") with their
 * opacities, the stroke width and the zoom range it shows in. ownerRule and parentRule are the
 * location rules it was taken from when drawn.
 */
public class PolygonDisplayRule implements MPModelBase
{
    @com.google.gson.annotations.SerializedName("visible")
    @Nullable
    Boolean visible;

    @com.google.gson.annotations.SerializedName("fillColor")
    @Nullable
    String fillColor;

    @com.google.gson.annotations.SerializedName("fillOpacity")
    float fillOpacity = 1.0f;

    @com.google.gson.annotations.SerializedName("strokeColor")
    @Nullable
    String strokeColor;

    @com.google.gson.annotations.SerializedName("strokeOpacity")
    float strokeOpacity = 1.0f;

    @com.google.gson.annotations.SerializedName("strokeWidth")
    float strokeWidth = 1.0f;

    @com.google.gson.annotations.SerializedName("zoomFrom")
    float zoomFrom;

    @com.google.gson.annotations.SerializedName("zoomTo")
    float zoomTo = 22.0f;

    transient LocationDisplayRule ownerRule;
    transient PolygonDisplayRule parentRule;

    public PolygonDisplayRule()
    {
    }

    /**
     * Visible unless the data says otherwise.
     */
    public boolean getIsVisible()
    {
        return visible == null || visible;
    }

    /**
     * The fill color with its opacity, transparent when none is set.
     */
    @ColorInt
    public int getFillColorInt()
    {
        return toColor( fillColor, fillOpacity );
    }

    /**
     * The stroke color with its opacity, transparent when none is set.
     */
    @ColorInt
    public int getStrokeColorInt()
    {
        return toColor( strokeColor, strokeOpacity );
    }

    public float getStrokeWidth()
    {
        return strokeWidth;
    }

    public float getZoomFrom()
    {
        return zoomFrom;
    }

    public float getZoomTo()
    {
        return zoomTo;
    }

    @ColorInt
    private static int toColor( @Nullable String color, float opacity )
    {
        if ( color == null || color.isEmpty() )
        {
            return Color.TRANSPARENT;
        }
        int alpha = Math.round( Math.max( 0f, Math.min( 1f, opacity ) ) * 255 );
        return Utils.withAlpha( Color.parseColor( color ), alpha );
    }
}

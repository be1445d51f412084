package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A location type of the solution (e.g. "Shop"), with its icon and display rule.
 */
public class POIType implements MPModelBase
{
    @com.google.gson.annotations.SerializedName("name")
    String name;

    @com.google.gson.annotations.SerializedName("icon")
    @Nullable
    String icon;

    @com.google.gson.annotations.SerializedName("displayRule")
    @Nullable
    DisplayRule displayRule;

    @NonNull
    public String getName()
    {
        return name;
    }

    @Nullable
    public String getIcon()
    {
        return icon;
    }

    /**
     * The type's display rule; a type without one shows with the defaults.
     */
    @NonNull
    public DisplayRule getDisplayRule()
    {
        if ( displayRule == null )
        {
            displayRule = new DisplayRule();
        }
        return displayRule;
    }
}

/*
 * Holds an agency's name, phone and URL as Gson fills them from the matching JSON keys; each
 * getter returns the stored value unchanged, or null when the key was absent.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;


public class AgencyInfo implements MPModelBase
{
    @com.google.gson.annotations.SerializedName("name")
    private String name;

    @com.google.gson.annotations.SerializedName("phone")
    private String phone;

    @com.google.gson.annotations.SerializedName("url")
    private String url;

    @Nullable
    public String getName()
    {
        return name;
    }

    @Nullable
    public String getPhone()
    {
        return phone;
    }

    @Nullable
    public String getUrl()
    {
        return url;
    }
}

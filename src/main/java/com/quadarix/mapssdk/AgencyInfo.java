package com.quadarix.mapssdk;

import androidx.annotation.Nullable;


/**
 * Fields are filled only by JSON deserialization through the annotated keys. A key missing from
 * the payload leaves its getter returning null.
 */
public class AgencyInfo implements MPModelBase
{
    @w3.c_2("name")
    private String name;

    @w3.c_2("phone")
    private String phone;

    @w3.c_2("url")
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

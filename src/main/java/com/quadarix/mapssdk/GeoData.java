package com.quadarix.mapssdk;

/**
 * Base of the venue and building data: the status flags they carry from the data (bit 0 active,
 * bit 1 searchable).
 */
public abstract class GeoData
{
    @com.google.gson.annotations.SerializedName("status")
    int status = MPLocation.STATUS_ACTIVE | MPLocation.STATUS_SEARCHABLE;
}

/*
 * Holds the raw properties of one location exactly as Gson fills them from JSON by their
 * serialized names; it has no behaviour, and any key missing from the data leaves its reference
 * field null.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * The properties of a location as the data gives them (the "properties" of a location feature).
 */
final class PropertyData
{
    @com.google.gson.annotations.SerializedName("name")
    @Nullable
    String name;

    @com.google.gson.annotations.SerializedName("aliases")
    @Nullable
    String[] aliases;

    /** Category keys mapped to their display names. */
    @com.google.gson.annotations.SerializedName("categories")
    @Nullable
    HashMap<String, String> categories;

    @com.google.gson.annotations.SerializedName("contact")
    @Nullable
    HashMap<String, String> contact;

    @com.google.gson.annotations.SerializedName("description")
    @Nullable
    String description;

    @com.google.gson.annotations.SerializedName("fields")
    @Nullable
    HashMap<String, DataField> fields;

    /**
     * The JSON key is "imageURL"; only the field name's case differs.
     */
    @com.google.gson.annotations.SerializedName("imageURL")
    @Nullable
    String imageurl;

    /**
     * A primitive, so a feature without "floor" reads as 0, not null.
     */
    @com.google.gson.annotations.SerializedName("floor")
    int floor;

    @com.google.gson.annotations.SerializedName("floorName")
    @Nullable
    String floorName;

    @com.google.gson.annotations.SerializedName("externalId")
    @Nullable
    String externalId;

    @com.google.gson.annotations.SerializedName("type")
    @Nullable
    String type;

    @com.google.gson.annotations.SerializedName("locationType")
    @Nullable
    String locationType;

    @com.google.gson.annotations.SerializedName("venue")
    @Nullable
    String venue;

    @com.google.gson.annotations.SerializedName("building")
    @Nullable
    String building;

    /**
     * Read as a Point, whose coordinates array is [lng, lat, z] with z as the floor index.
     */
    @com.google.gson.annotations.SerializedName("anchor")
    @Nullable
    Point anchor;

    /**
     * Boxed so that a missing status stays null and can be told apart from 0.
     */
    @com.google.gson.annotations.SerializedName("status")
    @Nullable
    Integer status;

    /** The display rule the data sets for this location, if any. */
    @com.google.gson.annotations.SerializedName("displayRule")
    @Nullable
    DisplayRule displayRule;
}

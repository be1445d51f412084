/*
 * Lists the logging domains; Gson writes and reads each one under the lowercase name in its
 * SerializedName annotation, not the constant name.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming these constants, which Gson finds by
 * reflection.
 */
@Keep
enum LogDomain {
    @com.google.gson.annotations.SerializedName("app_life_time")
    APP_LIFE_TIME,
    @com.google.gson.annotations.SerializedName("configuration")
    CONFIGURATION,
    @com.google.gson.annotations.SerializedName("search")
    SEARCH,
    @com.google.gson.annotations.SerializedName("directions")
    DIRECTIONS,
    @com.google.gson.annotations.SerializedName("live_data")
    LIVE_DATA,
    @com.google.gson.annotations.SerializedName("location_sources")
    LOCATION_SOURCES,
    @com.google.gson.annotations.SerializedName("map")
    MAP,
    @com.google.gson.annotations.SerializedName("dataset_manager")
    DATASET_MANAGER
}

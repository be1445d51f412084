/*
 * Gson-mapped holder of a solution's API key and its three offline flags for tiles, routing and
 * locations; the serialized names fix the JSON keys Gson uses.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * API key and offline availability flags of a solution.
 */
class SolutionConfig {

    @com.google.gson.annotations.SerializedName("api_key")
    private String apiKey;

    @com.google.gson.annotations.SerializedName("offlineTilesEnabled")
    boolean offlineTilesEnabled;

    @com.google.gson.annotations.SerializedName("offlineRoutingEnabled")
    boolean offlineRoutingEnabled;

    @com.google.gson.annotations.SerializedName("offlineLocationsEnabled")
    boolean offlineLocationsEnabled;

    /**
     * Only the key is set here; all three flags start false.
     */
    SolutionConfig (@NonNull String apiKey) {
        this.apiKey = apiKey;
    }

}

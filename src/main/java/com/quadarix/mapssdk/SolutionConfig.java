package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * API key and offline availability flags of a solution.
 */
class SolutionConfig {

    @w3.c_2("api_key")
    private String apiKey;

    @w3.c_2("offlineTilesEnabled")
    boolean offlineTilesEnabled;

    @w3.c_2("offlineRoutingEnabled")
    boolean offlineRoutingEnabled;

    @w3.c_2("offlineLocationsEnabled")
    boolean offlineLocationsEnabled;

    /**
     * Only the key is set. All three offline flags start false.
     */
    SolutionConfig (@NonNull String apiKey) {
        this.apiKey = apiKey;
    }

}

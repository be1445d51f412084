/*
 * Keeps one process-wide SolutionConfig. The first getInstance call reads the stored "solution"
 * object through FileManager, or builds a fresh config from the API key when nothing is stored.
 * Every later call returns that same loader.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Loads the stored solution config, or creates a new one for the given API key when none is stored.
 */
class SolutionConfigLoader {

    private final String TAG = SolutionConfigLoader.class.getSimpleName();

    private static SolutionConfigLoader instance;

    private SolutionConfig config;

    private SolutionConfigLoader(@NonNull String apiKey) {
        config = FileManager.getInstance().readObject("solution", "", SolutionConfig.class);
        // A newly created config returns early, so the three file checks below apply only to a
        // stored config, and they can only turn flags on.
        if (config == null) {
            config = new SolutionConfig(apiKey);
            return;
        }

        if (FileManager.getInstance().fileExists("", "")) {
            config.offlineRoutingEnabled = true;
        }
        if (FileManager.getInstance().fileExists("", "")) {
            config.offlineTilesEnabled = true;
        }
        if (FileManager.getInstance().fileExists("", "")) {
            config.offlineLocationsEnabled = true;
        }
    }

    static SolutionConfigLoader getInstance(String apiKey) {
        // The apiKey passed to any call after the first is not used.
        if ( instance == null ) {
            instance = new SolutionConfigLoader(apiKey);
        }

        return instance;
    }
}

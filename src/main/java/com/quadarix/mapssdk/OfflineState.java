package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Global variables relevant to the functioning of the offline mode.
 */
final class OfflineState {

    /**
     * The name ends with the platform separator, so a file name can be appended directly.
     */
    static final String OFFLINE_DATA_DIR = "mpofflinedata" + File.separator;

    static final String TAG = "by";

    /**
     * All flags start false. In this class only routing has a setter, so tiles and locations stay
     * false here.
     */
    private static boolean offlineTiles    = false;
    private static boolean offlineRouting  = false;
    private static boolean offlineLocations = false;
    private static boolean offlineTilesUpdates = false;
    /**
     * Never null; it has no setter in this class.
     */
    private static @NonNull String dataPath  = "";

    static boolean isAnyOfflineEnabled() {
        return offlineTiles || offlineRouting || offlineLocations;
    }

    static boolean isOfflineTilesEnabled() {
        return offlineTiles;
    }

    static boolean isOfflineRoutingEnabled() {
        return offlineRouting;
    }

    static boolean isOfflineLocationsEnabled() { return offlineLocations; }

    static @NonNull String getDataPath() {
        return dataPath;
    }

    /**
     * Whether cached floor tiles may be refreshed from the network; separate from the offline
     * flags above.
     */
    static void setOfflineTilesUpdatesEnabled(boolean v) {
        offlineTilesUpdates = v;
    }

    static void setOfflineRoutingEnabled(boolean v) {
        offlineRouting = v;
    }

}

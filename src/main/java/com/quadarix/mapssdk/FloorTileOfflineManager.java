package com.quadarix.mapssdk;

/**
 * Keeps whether floor tiles kept for offline use are refreshed when online.
 */
final class FloorTileOfflineManager
{
    private static volatile boolean offlineUpdatesEnabled;

    private FloorTileOfflineManager()
    {
    }

    static void setOfflineUpdatesEnabled( boolean enabled )
    {
        offlineUpdatesEnabled = enabled;
    }
}

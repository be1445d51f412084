/*
 * Keeps one process-wide notifier that checks freshly updated locations against a pending set
 * keyed by locationKey and tells the listener about each match once, on the main thread.
 * getInstance creates the instance lazily on first use. Callers fill pendingLocations and set
 * listener, and notifyUpdatedLocations removes every entry it reports.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notifies the OnWillUpdateLocationsOnMap listener once about pending locations that get updated.
 */
final class LocationUpdateNotifier
{
    // Cached instance
    private static LocationUpdateNotifier instance;

    OnWillUpdateLocationsOnMap listener;
    HashMap<String, MPLocation> pendingLocations;

    private LocationUpdateNotifier()
    {
        this.pendingLocations = new HashMap<>();
    }

    static LocationUpdateNotifier getInstance()
    {
        if (instance == null)
            instance = new LocationUpdateNotifier();

        return instance;
    }

    private void notifyListener(List<MPLocation> locations)
    {
        this.listener.willUpdateLocationsOnMap(locations);
    }

    final void notifyUpdatedLocations(@NonNull List<MPLocation> updated)
    {
        if (this.listener == null)
            return;

        // With no pending keys nothing can match, so the scan is skipped.
        if (this.pendingLocations.size() == 0)
            return;

        List<MPLocation> locationsToNotify = new ArrayList<>(this.pendingLocations.size());

        for (MPLocation location : updated)
        {
            // Removing the key stops a later update of the same location from being reported
            // again; e.g. pending {a,b} with updated [a,c] reports [a] and leaves {b}.
            if (this.pendingLocations.containsKey(location.locationKey))
            {
                locationsToNotify.add(location);
                this.pendingLocations.remove(location.locationKey);
            }
        }

        if (locationsToNotify.size() > 0)
            ThreadManager.postToMainThread(() ->
        {
            this.notifyListener(locationsToNotify);
        });
    }
}

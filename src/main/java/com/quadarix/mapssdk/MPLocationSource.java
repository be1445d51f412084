package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A source of locations for the SDK: it holds its locations, reports its status and tells its
 * observers when locations change.
 */
public interface MPLocationSource
{
    int getSourceId();

    @NonNull
    List<MPLocation> getLocations();

    @NonNull
    MPLocationSourceStatus getStatus();

    void addLocationsObserver( @Nullable MPLocationsObserver observer );

    void removeLocationsObserver( @Nullable MPLocationsObserver observer );

    /**
     * Drops the source's cached data.
     */
    void clearCache();

    /**
     * Stops the source for good.
     */
    void terminate();
}

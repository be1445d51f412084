package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Told by a location source when its locations are updated or deleted, and when its status
 * changes.
 */
public interface MPLocationsObserver
{
    void onLocationsUpdated( @Nullable List<MPLocation> locations, @NonNull MPLocationSource source );

    void onLocationsDeleted( @Nullable List<MPLocation> locations, @NonNull MPLocationSource source );

    void onStatusChanged( @NonNull MPLocationSourceStatus status, @NonNull MPLocationSource source );
}

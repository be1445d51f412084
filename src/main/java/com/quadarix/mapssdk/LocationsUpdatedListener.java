package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import java.util.List;

/**
 * Told when the locations of a source are updated or deleted, and when its status changes.
 */
interface LocationsUpdatedListener
{
    void onLocationsUpdated( @NonNull List<MPLocation> locations, int sourceId );

    void onLocationsDeleted( @NonNull List<MPLocation> locations, int sourceId );

    void onStatusChanged( @NonNull MPLocationSourceStatus status, int sourceId );
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Called when the status of a location source changes.
 */
public interface MPLocationSourceOnStatusChangedListener
{
    void onStatusChanged( @NonNull MPLocationSourceStatus status, int sourceId );
}

package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

/**
 * The app's listeners on the map, as the map's controllers reach them.
 */
interface ListenerCallbacks
{
    @Nullable
    OnFloorSelectedListener getOnFloorSelectedListener();

    @Nullable
    OnLocationSelectedListener getOnLocationSelectedListener();

    void invokeLoadingDataReadyCallback( @Nullable MIError error );

    void setupGoogleMapEventListeners();
}

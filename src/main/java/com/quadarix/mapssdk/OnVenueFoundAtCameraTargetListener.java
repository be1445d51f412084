package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * Called with the venue found at the camera target, or null when there is none.
 */
public interface OnVenueFoundAtCameraTargetListener
{
    void onVenueFoundAtCameraTargetListener( @Nullable Venue venue );
}

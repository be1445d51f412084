package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * Called with the building found at the camera target, or null when there is none.
 */
public interface OnBuildingFoundAtCameraTargetListener
{
    void onBuildingFoundAtCameraTargetListener( @Nullable Building building );
}

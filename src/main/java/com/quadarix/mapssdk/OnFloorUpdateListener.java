package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * Called when the floor shown for a building changes.
 */
public interface OnFloorUpdateListener
{
    void onFloorUpdate( @Nullable Building building, int floor );
}

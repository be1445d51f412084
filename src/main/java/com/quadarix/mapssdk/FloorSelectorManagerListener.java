package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Told by the floor selector controller when a floor has been selected.
 */
interface FloorSelectorManagerListener
{
    void onFloorSelected( @NonNull Floor floor );
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Told by a floor selector view when the user picks a floor.
 */
public interface OnFloorSelectionChangedListener
{
    void onFloorSelectionChanged( @NonNull Floor floor );
}

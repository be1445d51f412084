package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * Called when a location is selected on the map; returns true when the selection was handled.
 */
public interface OnLocationSelectedListener
{
    boolean onLocationSelected( @Nullable MPLocation location );
}

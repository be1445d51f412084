package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Told which updated locations are about to be redrawn on the map.
 */
public interface OnWillUpdateLocationsOnMap
{
    void willUpdateLocationsOnMap( @NonNull List<MPLocation> locations );
}

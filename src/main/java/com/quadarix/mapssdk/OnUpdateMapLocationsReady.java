package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.List;

/**
 * Called when the locations shown on the map have been updated.
 */
interface OnUpdateMapLocationsReady
{
    void onUpdateMapLocationsReady( @Nullable LatLngBounds bounds, @Nullable List<MPLocation> locations );
}

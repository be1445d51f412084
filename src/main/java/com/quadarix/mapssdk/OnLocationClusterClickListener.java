package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.maps.model.Marker;
import java.util.List;

/**
 * Called when a cluster marker is clicked; returns true when the click was consumed.
 */
public interface OnLocationClusterClickListener
{
    boolean onLocationClusterClick( @NonNull Marker marker, @Nullable List<MPLocation> locations );
}

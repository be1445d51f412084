package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.maps.model.LatLng;
import java.util.List;

/**
 * Called when the map is clicked, with the locations under the click; returns true when the click was consumed.
 */
public interface OnMapClickListener
{
    boolean onMapClick( @NonNull LatLng point, @Nullable List<MPLocation> locations );
}

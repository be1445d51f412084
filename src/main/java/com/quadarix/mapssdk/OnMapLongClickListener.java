package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import com.google.android.gms.maps.model.LatLng;

/**
 * Called when the map is long-clicked.
 */
public interface OnMapLongClickListener
{
    void onMapLongClick( @NonNull LatLng point );
}

/*
 * Declares what the map's controllers call to reach the floor selector and venue listener, read
 * the selected area polygon, and select, deselect or refresh the selected location.
 */
package com.quadarix.mapssdk;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;

/**
 * Location and floor selection on the map, as the map's controllers reach it.
 */
interface SelectionCallbacks
{
    @NonNull
    FloorSelectorController getFloorSelectorManager();

    @NonNull
    OnVenueFoundAtCameraTargetListener getOnVenueFoundListener();

    @Nullable
    Polygon getSelectedPOIAreaPolygon();

    /**
     * Accepts null as well as a location.
     */
    boolean isLocationUserSelectable( @Nullable MPLocation location );

    /**
     * Takes the animation and marker flags, a target zoom and a duration of zero or more; the
     * location and the callback may both be null.
     */
    void selectLocation( @Nullable MPLocation location, boolean animate, boolean useZoom, boolean markerUpdate, float zoom,
                         @IntRange( from = 0 ) int duration, @Nullable GoogleMap.CancelableCallback callback, boolean isNavigationLocation );

    void deselectLocation();

    void updateSelectedPOI( int updateType );
}

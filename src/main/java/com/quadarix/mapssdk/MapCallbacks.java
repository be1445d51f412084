/*
 * Declares what the map's controllers call back into the map for: moving the camera, reading its
 * position and view, finding locations by marker or in view, looking up marker click listeners by
 * tag, and asking for refreshes after camera or floor changes. MapControl implements it and passes
 * itself to its location, selection and event parts, so those parts reach the map through these
 * calls.
 */
package com.quadarix.mapssdk;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.quadarix.mapssdk.errors.MIError;

/**
 * The map itself, as the map's controllers reach it: camera, markers, locations in view and
 * refreshes.
 */
interface MapCallbacks
{
    void animateCamera( @NonNull CameraUpdate update );

    @Nullable
    CameraPosition getMapCameraCurrentPosition();

    @Nullable
    View getView();

    boolean canUpdateMarkersOnTheMap();

    /**
     * Receives the error when data loading failed; MapControl reports it only while the SDK is
     * still not ready.
     */
    void doInitialMapControllerSetup( @Nullable MIError error );

    void getCurrentVenueAtCameraTarget( @NonNull OnVenueFoundAtCameraTargetListener listener );

    @Nullable
    MPLocation getLocation( @Nullable Marker marker );

    @NonNull
    SparseArray<MPLocation> getLocationsInView();

    @Nullable
    GoogleMap.OnMarkerClickListener getMarkerClickListener( @NonNull String tag );

    void refreshMap( int updateFlags );

    void updateFromCameraEvent( int cause, int reason );

    void updateMap( boolean floorChanged );

    void updateVisibilityOfSelection();
}

/*
 * Wraps the GoogleMap used by a MapControl and caches its camera position and projection as
 * snapshots. setMap applies the raw-resource map style and turns off the toolbar and the indoor
 * level picker. The update methods refresh the snapshots, which stay stale until they are called.
 */
package com.quadarix.mapssdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;

class MapViewState
{
    static final String TAG = "bq";
    private MapControl mapControl;
    GoogleMap map;
    Projection projection;
    CameraPosition cameraPosition;
    float zoom;
    LatLng center;

    MapViewState(@NonNull MapControl mapControl)
    {
        this.mapControl = mapControl;
    }

    final void setMap(GoogleMap map)
    {
        this.map = map;
        if (this.map != null)
        {
            // Snapshots are taken at once so that getZoom and getVisibleBounds work right after a
            // map is set.
            this.updateCameraPosition();
            this.updateProjection();
            Context ctx = this.mapControl.getContext();

            if (ctx != null)
                this.map.setMapStyle(MapStyleOptions.loadRawResourceStyle(ctx, R.raw.misdk_map_style));

            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setIndoorLevelPickerEnabled(false);
        }
    }

    /**
     * Needs a non-null map, as do both update methods; otherwise the call throws
     * NullPointerException.
     */
    final void updateProjection()
    {
        this.projection = this.map.getProjection();
    }

    final float getZoom()
    {
        // Before any camera snapshot exists, the zoom falls back to 15.
        return this.cameraPosition != null ? this.cameraPosition.zoom : 15.0f;
    }

    final void updateCameraPosition()
    {
        this.cameraPosition = this.map.getCameraPosition();
    }

    @Nullable
    final LatLngBounds getVisibleBounds()
    {
        LatLngBounds bounds;
        // Needs updateProjection to have run first; an IllegalStateException from the visible
        // region is logged and turned into null.
        try
        {
            bounds = this.projection.getVisibleRegion().latLngBounds;
        }
        catch (IllegalStateException e)
        {
            dbglog.LogW(TAG, "IllegalStateException caught: " + e.getMessage());
            bounds = null;
        }

        return bounds;
    }
}

/*
 * Moves or animates a map camera to a point. It keeps the current tilt and bearing, and uses
 * either the requested zoom or the current one. If the map, the current position or the point is
 * null, it does nothing. When it does not animate, it calls the callback's onFinish itself, so
 * callers get one completion signal in both modes.
 */
package com.quadarix.mapssdk;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraHelper {

    static void moveCameraTo(@Nullable GoogleMap map, @Nullable CameraPosition currentPosition,
                                    @Nullable Point coordinates, boolean animate,
                                    @FloatRange(from = 0) float zoom, @IntRange(from = 0) int duration,
                                    @Nullable GoogleMap.CancelableCallback callback) {
        if (map == null || currentPosition == null || coordinates == null) {
            return;
        }
        // A zoom of 0 means keep the current zoom: zoom 0 with a current zoom of 15.5 gives 15.5,
        // while zoom 18 gives 18.
        float newZoom;
        if (zoom > 0) {
            newZoom = zoom;
        } else {
            newZoom = currentPosition.zoom;
        }

        CameraPosition position = new CameraPosition.Builder()
            .target(coordinates.getLatLng())
            .zoom(newZoom)
            .tilt(currentPosition.tilt)
            .bearing(currentPosition.bearing)
            .build();

        if (animate) {
            // A duration of 0 selects the overload without a duration, so the map's default
            // animation length applies.
            if (duration == 0) {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(position), callback);
            } else {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(position), duration, callback);
            }
        } else {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}

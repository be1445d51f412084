/*
 * Projects a latitude/longitude onto unit-square Mercator coordinates, with x growing eastward and
 * y growing southward.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

final class MercatorProjection {

    final double scaleX = 1.0;
    final double scaleY = 1.0;

    @NonNull
    final DoublePair project(@NonNull final LatLng latLng) {
        final double longitude = latLng.longitude;

        // Longitude -180..180 maps linearly to 0..1; for example, 90 gives 0.75.
        final double x  = (0.5 + (longitude * (1.0 / 360.0)));
        final double sinY = Math.sin(Math.toRadians(latLng.latitude));
        // At latitude 0, sinY is 0 and the log is 0, so y is 0.5.
        final double y = 0.5 * Math.log((1 + sinY) / (1 - sinY)) * (-0.5/Math.PI) + 0.5;

        return new DoublePair(scaleX * x, scaleX * y);
    }

}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Represents a LineString vector object
 * <p>
 */

@SuppressWarnings("unused")
public class LineStringGeometry extends Geometry {
    /**
     * May be null. No bounds are computed from the coordinates here.
     */
    @com.google.gson.annotations.SerializedName("bbox")
    protected @Nullable
    double[] bbox;
    @com.google.gson.annotations.SerializedName("coordinates")
    protected @NonNull
    double[][] coordinates;

    /**
     * Sets both type and iType, so getType() and asString() agree on "LineString".
     */
    public LineStringGeometry() {
        type = "LineString";
        iType = TYPE_LINESTRING;
    }

    /**
     * Returns the Bounding Box
     *
     * @return The bounding box
     */
    public @Nullable
    double[] getBBox() {
        return bbox;
    }

    /**
     * Returns the underlying coordinates
     *
     * @return The coordinates for this geometry
     */
    public @NonNull
    double[][] getCoordinates() {
        return coordinates;
    }

    @Override
    public boolean isInside(@NonNull LatLng latLng) {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing to precompute, so this does nothing. isInside still always throws.
     */
    @Override
    final void prepare() {
    }

}

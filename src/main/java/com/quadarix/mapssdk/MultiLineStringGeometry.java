/*
 * A GeoJSON-style MultiLineString geometry whose lines and optional bounding box are filled in by
 * Gson from the "coordinates" and "bbox" keys. The constructor sets the type name and the numeric
 * type code 3. Point containment is not supported, and preparation does nothing.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public class MultiLineStringGeometry extends Geometry {

    @com.google.gson.annotations.SerializedName("coordinates")
    protected @NonNull LineStringGeometry[] coordinates;
    @com.google.gson.annotations.SerializedName("bbox")
    protected @Nullable
    double[] bbox;

    public MultiLineStringGeometry() {
        this.type = "MultiLineString";
        this.iType = 3;
    }

    /**
     * Returns the array itself, so changes by the caller affect this geometry.
     */
    public @NonNull LineStringGeometry[] getCoordinates() {
        return this.coordinates;
    }

    public @Nullable double[] getBBox() {
        return this.bbox;
    }

    @Override
    public boolean isInside( @NonNull LatLng position ) {

        // Any containment check on this geometry throws.
        throw new UnsupportedOperationException();
    }

    @Override
    final void prepare() {
    }
}

/*
 * A GeoJSON-style MultiPoint geometry, filled in by Gson with an optional bounding box and one
 * coordinate array per point. The constructor sets the type name and the numeric type code 1. Both
 * prepare() and isInside() throw UnsupportedOperationException, so code that prepares or hit-tests
 * geometries must not reach them with this type.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public class MultiPointGeometry extends Geometry {

    @com.google.gson.annotations.SerializedName("bbox")
    protected @Nullable
    double[] bbox;
    @com.google.gson.annotations.SerializedName("coordinates")
    protected @NonNull double[][] coordinates;

    public MultiPointGeometry() {
        this.type = "MultiPoint";
        this.iType = 1;
    }

    @Override
    final void prepare() {

        throw new UnsupportedOperationException();
    }

    public @Nullable double[] getBBox() {
        return this.bbox;
    }

    public @NonNull double[][] getCoordinates() {
        return this.coordinates;
    }

    @Override
    public boolean isInside( @NonNull LatLng position ) {

        throw new UnsupportedOperationException();
    }
}

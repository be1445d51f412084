package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public class MultiPointGeometry extends Geometry {

    @w3.c_2("bbox")
    protected @Nullable
    double[] bbox;
    @w3.c_2("coordinates")
    protected @NonNull double[][] coordinates;

    public MultiPointGeometry() {
        this.type = "MultiPoint";
        this.iType = 1;
    }

    @Override
    final void prepare() {

        // Always throws, unlike MultiLineStringGeometry, where prepare() does nothing.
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

        // Always throws, so containment cannot be tested on this geometry.
        throw new UnsupportedOperationException();
    }
}

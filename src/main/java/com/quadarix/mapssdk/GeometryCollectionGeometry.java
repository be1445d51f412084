/*
 * Geometry for GeoJSON collections; its containment test and its prepare step both throw
 * UnsupportedOperationException, so callers must not invoke either.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Represents a GeometryCollection vector object
 * <p>
 */
@SuppressWarnings("unused")
public class GeometryCollectionGeometry extends Geometry {
  @Override
  public boolean isInside(@NonNull LatLng latlng) {
    throw new UnsupportedOperationException();
  }

  @Override
  final void prepare() {
    throw new UnsupportedOperationException();
  }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;

import java.util.Locale;

/**
 * Define an area by the north, east, south and west coordinates.
 */
public class MapExtend implements MPModelBase {

    /**
     * These fields are public. Writing them directly refreshes neither the corner LatLngs nor the
     * cached area; update() does both.
     */
    public double north, east, south, west;

    private LatLng southwest;
    private LatLng northeast;
    private double sqrdRadius;
    private double area;

    /**
     * Create a new MapExtend instance.
     *
     * @param latLngBounds The bounds of the area.
     */
    public MapExtend(@NonNull LatLngBounds latLngBounds ) {
        this.north = latLngBounds.northeast.latitude;
        this.east = latLngBounds.northeast.longitude;
        this.south = latLngBounds.southwest.latitude;
        this.west = latLngBounds.southwest.longitude;
        reset();
    }

    /**
     * Recreate the LatLng objects for the corners and invalidate cached values.
     */
    private void reset() {
        this.southwest = new LatLng( this.south, this.west );
        this.northeast = new LatLng( this.north, this.east );
        // -1 marks a cached value as not yet computed. area() recomputes while the value is
        // negative.
        this.sqrdRadius = -1;
        this.area = -1;
    }

    /**
     * Create a new MapExtend instance.
     *
     * @param south The min latitude coordinate.
     * @param west The min longitude coordinate.
     * @param north The max latitude coordinate.
     * @param east  The max longitude coordinate.
     */
    public MapExtend(double south, double west, double north, double east ) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
        reset();
    }

    public MapExtend(@NonNull LatLng southwest, @NonNull LatLng northeast ) {
        this.north = northeast.latitude;
        this.east = northeast.longitude;
        this.south = southwest.latitude;
        this.west = southwest.longitude;
        reset();
    }

    /**
     * MICoordinateBounds receives the northeast corner first, then the southwest corner, each as
     * (latitude, longitude).
     */
    final @NonNull MICoordinateBounds toCoordinateBounds() {
        return new MICoordinateBounds(
                new MICoordinate( this.north, this.east ),
                new MICoordinate( this.south, this.west )
        );
    }

    /**
     * The result is cached until the next reset(). A non-positive area becomes 0.001 (widened from
     * a float), so callers always get a positive value they can divide by.
     */
    public double area() {

        if ( this.area < 0 ) {
            double area = new FastSphericalUtils( this.south ).area( this.southwest, this.northeast );
            if ( area <= 0.0 ) {
                area = 0.001f;
            }
            this.area = area;
        }
        return this.area;
    }

    /**
     * Returns true if the point is inside this extent.
     *
     * @param p The point to probe.
     *
     * @return true if the point is inside this extent, false otherwise.
     */
    public boolean isInside(@NonNull Point p ) {
        double px = p.getLat();
        double py = p.getLng();
        // Every edge is inclusive. An extent whose west is greater than its east contains no point
        // under this test.
        return ( px <= this.north && px >= this.south && py <= this.east && py >= this.west );
    }


    public boolean isInside(@NonNull LatLng p ) {
        double px = p.latitude;
        double py = p.longitude;
        return ( px <= this.north && px >= this.south && py <= this.east && py >= this.west );
    }

    /**
     * Returns true if the location is inside this extent.
     *
     * @param location The location to probe.
     *
     * @return true if the location is inside this extent, false otherwise.
     */
    public boolean isInside(@NonNull MPLocation location ) {
        return isInside( location.getPoint() );
    }

    /**
     * Returns the LatLngBounds object for this instance.
     * @return The LatLngBounds object for this instance.
     */
    public @NonNull LatLngBounds toLatLngBounds() {

        // Every constructor and update() calls reset(), so this only rebuilds the corners from the
        // current fields.
        if ( this.southwest == null || this.northeast == null ) {
            reset();
        }

        return new LatLngBounds( this.southwest, this.northeast );
    }

    /**
     * Utility method to construct a valid URL parameter string using this extent.
     * @return The URL parameter containing the extent values.
     */
    public @NonNull String toUrlValue() {

        // Locale.ROOT keeps '.' as the decimal separator. The order is south, west, north, east
        // with ten decimals, e.g. "55.0000000000,12.0000000000,56.0000000000,13.0000000000".
        return String.format( Locale.ROOT, "%.10f,%.10f,%.10f,%.10f", this.south, this.west, this.north, this.east );
    }

    /**
     * Update the values in this object from a LatLngBounds.
     */
    public void update(@NonNull LatLngBounds latLngBounds ) {
        this.north = latLngBounds.northeast.latitude;
        this.east = latLngBounds.northeast.longitude;
        this.south = latLngBounds.southwest.latitude;
        this.west = latLngBounds.southwest.longitude;
        reset();
    }

    /**
     * Update the values in this object from a southwest and a northeast corner.
     */
    public void update(@NonNull LatLng southwest, @NonNull LatLng northeast ) {
        this.north = northeast.latitude;
        this.east = northeast.longitude;
        this.south = southwest.latitude;
        this.west = southwest.longitude;
        reset();
    }
}

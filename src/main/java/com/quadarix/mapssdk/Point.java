package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.mapspeople.micommon.MICoordinate;

import java.util.Locale;

/**
 * Represents a Point vector object: one position, stored as [lng, lat, z] like every GeoJSON
 * position. z holds the floor index.
 */
public class Point extends Geometry
{
    @com.google.gson.annotations.SerializedName("coordinates")
    protected @NonNull double[] coordinates;

    public Point()
    {
        this( 0.0, 0.0, 0.0 );
    }

    public Point( @NonNull LatLng latLng )
    {
        this( latLng.latitude, latLng.longitude, 0.0 );
    }

    public Point( double lat, double lng )
    {
        this( lat, lng, 0.0 );
    }

    public Point( double lat, double lng, double z )
    {
        type = POINT;
        iType = TYPE_POINT;
        coordinates = new double[]{ lng, lat, z };
    }

    public double getLat()
    {
        return coordinates[LAT];
    }

    public double getLng()
    {
        return coordinates[LNG];
    }

    /**
     * The third component, 0 when the position has none.
     */
    public double getZ()
    {
        return coordinates.length > Z ? coordinates[Z] : 0.0;
    }

    /**
     * The floor index: z rounded down to an int.
     */
    public int getZIndex()
    {
        return (int) getZ();
    }

    @NonNull
    public LatLng getLatLng()
    {
        return new LatLng( getLat(), getLng() );
    }

    /**
     * Moves the point, keeping its z.
     */
    public void setLatLng( @NonNull LatLng latLng )
    {
        coordinates = new double[]{ latLng.longitude, latLng.latitude, getZ() };
    }

    @NonNull
    final MICoordinate toMICoordinate()
    {
        return new MICoordinate( getLat(), getLng() );
    }

    /**
     * "lat,lng,floor" with eight decimals, the form routing requests take.
     */
    @NonNull
    public String getCoordinatesAsString()
    {
        return String.format( Locale.ROOT, "%.8f,%.8f,%d", getLat(), getLng(), getZIndex() );
    }

    /**
     * Points are equal when their positions are.
     */
    @Override
    public boolean equals( Object o )
    {
        return o instanceof Point && java.util.Arrays.equals( coordinates, ( (Point) o ).coordinates );
    }

    @Override
    public int hashCode()
    {
        return java.util.Arrays.hashCode( coordinates );
    }

    /**
     * A point holds nothing but itself: true only for the same position.
     */
    @Override
    boolean isInside( @NonNull LatLng latLng )
    {
        return latLng.latitude == getLat() && latLng.longitude == getLng();
    }

    @Override
    final void prepare()
    {
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Represents a MultiPolygon vector object: a list of polygons, each an outer ring followed by its
 * holes.
 */
public class MultiPolygonGeometry extends Geometry
{
    @com.google.gson.annotations.SerializedName("bbox")
    @Nullable
    double[] bbox;

    @com.google.gson.annotations.SerializedName("coordinates")
    @NonNull
    double[][][][] coordinates;

    public MultiPolygonGeometry()
    {
        type = MULTIPOLYGON;
        iType = TYPE_MULTIPOLYGON;
    }

    /**
     * Whether the point lies inside any of the polygons.
     */
    @Override
    public boolean isInside( @NonNull LatLng latLng )
    {
        for ( double[][][] polygon : coordinates )
        {
            if ( polygon.length == 0 || !PolygonGeometry.ringContains( polygon[0], latLng ) )
            {
                continue;
            }
            boolean inHole = false;
            for ( int i = 1; i < polygon.length && !inHole; i++ )
            {
                inHole = PolygonGeometry.ringContains( polygon[i], latLng );
            }
            if ( !inHole )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The bounds of all outer rings, or null when there are none.
     */
    @Nullable
    public LatLngBounds getLatLngBounds()
    {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        for ( double[][][] polygon : coordinates )
        {
            if ( polygon.length == 0 )
            {
                continue;
            }
            for ( double[] position : polygon[0] )
            {
                builder.include( new LatLng( position[LAT], position[LNG] ) );
                any = true;
            }
        }
        return any ? builder.build() : null;
    }

    /**
     * The distance in meters from the point to the nearest polygon: 0 inside one.
     */
    public float distanceTo( @NonNull LatLng latLng )
    {
        if ( isInside( latLng ) )
        {
            return 0f;
        }
        double min = Double.MAX_VALUE;
        for ( double[][][] polygon : coordinates )
        {
            min = Math.min( min, PolygonGeometry.distanceToRings( polygon, latLng ) );
        }
        return (float) min;
    }

    /**
     * The summed area of the polygons, in square meters.
     */
    final double area()
    {
        double area = 0;
        for ( double[][][] polygon : coordinates )
        {
            if ( polygon.length == 0 )
            {
                continue;
            }
            double a = PolygonGeometry.ringArea( polygon[0] );
            for ( int i = 1; i < polygon.length; i++ )
            {
                a -= PolygonGeometry.ringArea( polygon[i] );
            }
            area += Math.max( 0, a );
        }
        return area;
    }

    @Override
    final void prepare()
    {
    }
}

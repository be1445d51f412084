package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MIPath;
import com.mapspeople.micommon.MIPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Polygon vector object: an outer ring followed by the rings of its holes, each a list
 * of [lng, lat] positions.
 */
public class PolygonGeometry extends Geometry
{
    @com.google.gson.annotations.SerializedName("bbox")
    @Nullable
    double[] bbox;

    @com.google.gson.annotations.SerializedName("coordinates")
    @NonNull
    double[][][] coordinates;

    public PolygonGeometry()
    {
        type = POLYGON;
        iType = TYPE_POLYGON;
    }

    /**
     * Whether the point lies in the outer ring and in none of the holes (even-odd rule).
     */
    @Override
    public boolean isInside( @NonNull LatLng latLng )
    {
        if ( coordinates == null || coordinates.length == 0 || !ringContains( coordinates[0], latLng ) )
        {
            return false;
        }
        for ( int i = 1; i < coordinates.length; i++ )
        {
            if ( ringContains( coordinates[i], latLng ) )
            {
                return false;
            }
        }
        return true;
    }

    public boolean isInside( @NonNull Point point )
    {
        return isInside( point.getLatLng() );
    }

    /**
     * The bounds of the outer ring, or null for an empty polygon.
     */
    @Nullable
    public LatLngBounds getLatLngBounds()
    {
        if ( coordinates == null || coordinates.length == 0 || coordinates[0].length == 0 )
        {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for ( double[] position : coordinates[0] )
        {
            builder.include( new LatLng( position[LAT], position[LNG] ) );
        }
        return builder.build();
    }

    /**
     * The distance in meters from the point to the outline: 0 inside, otherwise to the nearest
     * ring edge.
     */
    public float distanceTo( @NonNull LatLng latLng )
    {
        if ( isInside( latLng ) )
        {
            return 0f;
        }
        return (float) distanceToRings( coordinates, latLng );
    }

    /**
     * Every ring as a list of LatLngs: the outer ring first, then the holes.
     */
    @NonNull
    public List<List<LatLng>> getGMSPath()
    {
        List<List<LatLng>> path = new ArrayList<>( coordinates.length );
        for ( double[][] ring : coordinates )
        {
            List<LatLng> points = new ArrayList<>( ring.length );
            for ( double[] position : ring )
            {
                points.add( new LatLng( position[LAT], position[LNG] ) );
            }
            path.add( points );
        }
        return path;
    }

    @NonNull
    final MIPolygon toMIPolygon()
    {
        MIPath outer = new MIPath( coordinates.length > 0 ? toMICoordinates( coordinates[0] ) : new ArrayList<>() );
        ArrayList<MIPath> holes = new ArrayList<>();
        for ( int i = 1; i < coordinates.length; i++ )
        {
            holes.add( new MIPath( toMICoordinates( coordinates[i] ) ) );
        }
        return new MIPolygon( outer, holes );
    }

    /**
     * The area of the outer ring less its holes, in square meters.
     */
    final double area()
    {
        if ( coordinates == null || coordinates.length == 0 )
        {
            return 0;
        }
        double area = ringArea( coordinates[0] );
        for ( int i = 1; i < coordinates.length; i++ )
        {
            area -= ringArea( coordinates[i] );
        }
        return Math.max( 0, area );
    }

    @Override
    final void prepare()
    {
    }

    static boolean ringContains( @NonNull double[][] ring, @NonNull LatLng p )
    {
        boolean inside = false;
        for ( int i = 0, j = ring.length - 1; i < ring.length; j = i++ )
        {
            double yi = ring[i][LAT], xi = ring[i][LNG];
            double yj = ring[j][LAT], xj = ring[j][LNG];
            if ( ( yi > p.latitude ) != ( yj > p.latitude )
                    && p.longitude < ( xj - xi ) * ( p.latitude - yi ) / ( yj - yi ) + xi )
            {
                inside = !inside;
            }
        }
        return inside;
    }

    static double distanceToRings( @NonNull double[][][] rings, @NonNull LatLng p )
    {
        double min = Double.MAX_VALUE;
        for ( double[][] ring : rings )
        {
            for ( int i = 0, j = ring.length - 1; i < ring.length; j = i++ )
            {
                LatLng a = new LatLng( ring[j][LAT], ring[j][LNG] );
                LatLng b = new LatLng( ring[i][LAT], ring[i][LNG] );
                min = Math.min( min, PolyUtil.distanceToLine( p, a, b ) );
            }
        }
        return min;
    }

    /**
     * Planar shoelace area of a ring, with longitudes scaled by the cosine of its mean latitude and
     * degrees turned into meters.
     */
    static double ringArea( @NonNull double[][] ring )
    {
        if ( ring.length < 3 )
        {
            return 0;
        }
        double meanLat = 0;
        for ( double[] position : ring )
        {
            meanLat += position[LAT];
        }
        meanLat /= ring.length;
        double metersPerDegree = Math.toRadians( SphericalUtil.EARTH_RADIUS );
        double lngScale = Math.cos( Math.toRadians( meanLat ) );
        double sum = 0;
        for ( int i = 0, j = ring.length - 1; i < ring.length; j = i++ )
        {
            double xi = ring[i][LNG] * lngScale, yi = ring[i][LAT];
            double xj = ring[j][LNG] * lngScale, yj = ring[j][LAT];
            sum += xj * yi - xi * yj;
        }
        return Math.abs( sum ) / 2 * metersPerDegree * metersPerDegree;
    }

    @NonNull
    private static ArrayList<MICoordinate> toMICoordinates( @NonNull double[][] ring )
    {
        ArrayList<MICoordinate> list = new ArrayList<>( ring.length );
        for ( double[] position : ring )
        {
            list.add( new MICoordinate( position[LAT], position[LNG] ) );
        }
        return list;
    }
}

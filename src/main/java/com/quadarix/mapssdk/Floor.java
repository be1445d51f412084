package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A floor of a building: its name, its z-index (the key it has in the building's floors) and its
 * outline. Floors order by z-index.
 */
public class Floor implements MPModelBase, Comparable<Floor>
{
    @com.google.gson.annotations.SerializedName("name")
    @Nullable
    String name;

    @com.google.gson.annotations.SerializedName("geometry")
    @Nullable
    MultiPolygonGeometry geometry;

    int zIndex;
    @Nullable
    String buildingId;
    @Nullable
    String buildingAdminId;

    public String getDisplayName()
    {
        return name;
    }

    public int getZIndex()
    {
        return zIndex;
    }

    final void setZIndex( int zIndex )
    {
        this.zIndex = zIndex;
    }

    final void setBuildingId( @Nullable String buildingId )
    {
        this.buildingId = buildingId;
    }

    final void setBuildingAdminID( @Nullable String buildingAdminId )
    {
        this.buildingAdminId = buildingAdminId;
    }

    /**
     * The outline as polygons, each a list of rings (the outer ring first), each a list of points;
     * null when the floor has no outline.
     */
    @Nullable
    public List<List<List<LatLng>>> getOutlineAsLatLngList()
    {
        if ( geometry == null || geometry.coordinates == null )
        {
            return null;
        }
        List<List<List<LatLng>>> polygons = new ArrayList<>( geometry.coordinates.length );
        for ( double[][][] polygon : geometry.coordinates )
        {
            List<List<LatLng>> rings = new ArrayList<>( polygon.length );
            for ( double[][] ring : polygon )
            {
                List<LatLng> points = new ArrayList<>( ring.length );
                for ( double[] position : ring )
                {
                    points.add( new LatLng( position[Geometry.LAT], position[Geometry.LNG] ) );
                }
                rings.add( points );
            }
            polygons.add( rings );
        }
        return polygons;
    }

    @Override
    public int compareTo( @NonNull Floor other )
    {
        return Integer.compare( zIndex, other.zIndex );
    }
}

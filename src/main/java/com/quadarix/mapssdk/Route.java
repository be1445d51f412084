package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A route found by the routing: its legs, and the restrictions in force when it was delivered.
 */
public class Route implements MPModelBase
{
    @com.google.gson.annotations.SerializedName("legs")
    @Nullable
    List<RouteLeg> legs;

    @Nullable
    String[] restrictions;

    @NonNull
    public List<RouteLeg> getLegs()
    {
        if ( legs == null )
        {
            legs = new ArrayList<>( 0 );
        }
        return legs;
    }

    /**
     * The leg on the given floor that passes nearest to the point; a leg is on a floor when it
     * starts and ends there. The result's leg is -1 when there is no point or no leg on that floor.
     */
    @NonNull
    public SegmentPath findNearestSegmentPathFromPoint( @Nullable Point point, int floorIndex )
    {
        int nearestLeg = -1;
        double nearestDistance = Double.MAX_VALUE;
        if ( point != null )
        {
            List<RouteLeg> routeLegs = getLegs();
            for ( int i = 0; i < routeLegs.size(); i++ )
            {
                Point start = routeLegs.get( i ).getStartPoint();
                Point end = routeLegs.get( i ).getEndPoint();
                if ( start == null || end == null || start.getZIndex() != floorIndex || end.getZIndex() != floorIndex )
                {
                    continue;
                }
                double distance = distanceToPath( point.getLatLng(), routeLegs.get( i ).getGeometry() );
                if ( nearestLeg == -1 || distance < nearestDistance )
                {
                    nearestDistance = distance;
                    nearestLeg = i;
                }
            }
        }
        return new SegmentPath( nearestLeg );
    }

    private static double distanceToPath( @NonNull LatLng point, @NonNull List<RouteCoordinate> path )
    {
        double nearest = Double.MAX_VALUE;
        for ( int i = 0; i < path.size(); i++ )
        {
            LatLng onPath = i == 0
                    ? path.get( 0 ).getLatLng()
                    : SegmentProjector.nearestPointOnSegment( point, path.get( i - 1 ).getLatLng(), path.get( i ).getLatLng() );
            nearest = Math.min( nearest, SphericalUtil.computeDistanceBetween( point, onPath ) );
        }
        return nearest;
    }

    /**
     * Where a point meets a route: the index of the leg, -1 for none.
     */
    public static final class SegmentPath
    {
        public final int leg;

        SegmentPath( int leg )
        {
            this.leg = leg;
        }
    }
}

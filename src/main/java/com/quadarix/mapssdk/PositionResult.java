package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * A position of the user from a position provider: where, and, when known, the bearing (degrees clockwise from north; NaN when unknown) and the floor (Integer.MAX_VALUE
 * when unknown).
 */
public class PositionResult
{
    @NonNull
    private final Point point;
    private final float bearing;
    private final int floor;

    public PositionResult( @NonNull Point point, float bearing, int floor )
    {
        this.point = point;
        this.bearing = bearing;
        this.floor = floor;
    }

    @NonNull
    public Point getPoint()
    {
        return point;
    }

    public boolean hasBearing()
    {
        return !Float.isNaN( bearing );
    }

    public float getBearing()
    {
        return bearing;
    }

    public boolean hasFloor()
    {
        return floor != Integer.MAX_VALUE;
    }

    public int getFloor()
    {
        return floor;
    }
}

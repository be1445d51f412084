package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** A rectangle in screen pixels: its origin and size. */
public class MIRect
{
    private final double width;
    private final double height;

    public MIRect( double x, double y, double width, double height )
    {
        this.width = width;
        this.height = height;
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }
}

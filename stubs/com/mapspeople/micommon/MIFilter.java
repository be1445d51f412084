package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/**
 * A filter on locations: the category keys one of which a location must have (empty for any), the
 * floor it must be on (Integer.MAX_VALUE for any), the box it must overlap (null for anywhere)
 * and whether locations that are not searchable are kept.
 */
public class MIFilter
{
    private final ArrayList<String> categories;
    private final int floorIndex;
    private final MICoordinateBounds bounds;
    private final boolean ignoreSearchableStatus;

    public MIFilter( ArrayList<String> categories, int floorIndex, MICoordinateBounds bounds, boolean ignoreSearchableStatus )
    {
        this.categories = categories;
        this.floorIndex = floorIndex;
        this.bounds = bounds;
        this.ignoreSearchableStatus = ignoreSearchableStatus;
    }

    public ArrayList<String> getCategories()
    {
        return categories;
    }

    public int getFloorIndex()
    {
        return floorIndex;
    }

    public MICoordinateBounds getBounds()
    {
        return bounds;
    }

    public boolean isIgnoreSearchableStatus()
    {
        return ignoreSearchableStatus;
    }
}

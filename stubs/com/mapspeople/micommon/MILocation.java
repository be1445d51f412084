package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * What the location service knows of a location: its handle, its text properties, the ids of the
 * groups it belongs to, its status, its floor, its position and its bounding box (null for a
 * point).
 */
public class MILocation
{
    private final int handle;
    private final ArrayList<MITextProperty> properties;
    private final ArrayList<Integer> groups;
    private final ArrayList<String> categories;
    private final EnumSet<MILocationStatus> statuses;
    private final int floorIndex;
    private final MICoordinate position;
    private final MICoordinateBounds bounds;

    public MILocation( int handle, ArrayList<MITextProperty> properties, ArrayList<Integer> groups, ArrayList<String> categories,
                       EnumSet<MILocationStatus> statuses, int floorIndex, MICoordinate position, MICoordinateBounds bounds )
    {
        this.handle = handle;
        this.properties = properties;
        this.groups = groups;
        this.categories = categories;
        this.statuses = statuses;
        this.floorIndex = floorIndex;
        this.position = position;
        this.bounds = bounds;
    }

    public int getHandle()
    {
        return handle;
    }

    public ArrayList<MITextProperty> getProperties()
    {
        return properties;
    }

    public ArrayList<Integer> getGroups()
    {
        return groups;
    }

    public ArrayList<String> getCategories()
    {
        return categories;
    }

    public EnumSet<MILocationStatus> getStatuses()
    {
        return statuses;
    }

    public int getFloorIndex()
    {
        return floorIndex;
    }

    public MICoordinate getPosition()
    {
        return position;
    }

    public MICoordinateBounds getBounds()
    {
        return bounds;
    }

    @Override
    public boolean equals( Object o )
    {
        return o instanceof MILocation && ( (MILocation) o ).handle == handle;
    }

    @Override
    public int hashCode()
    {
        return handle;
    }
}

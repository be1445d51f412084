package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/**
 * A text query: the text, the location properties it is matched against, a point to order the
 * results by distance from (0,0 for none) and the largest distance in meters (0 or less for no
 * limit).
 */
public class MIQuery
{
    private final ArrayList<String> properties;
    private final String queryText;
    private final MICoordinate near;
    private final float maxDistance;

    public MIQuery( ArrayList<String> properties, String queryText, MICoordinate near, float maxDistance, ArrayList<MIOrdering> ordering )
    {
        this.properties = properties;
        this.queryText = queryText;
        this.near = near;
        this.maxDistance = maxDistance;
    }

    public ArrayList<String> getProperties()
    {
        return properties;
    }

    public String getQueryText()
    {
        return queryText;
    }

    public MICoordinate getNear()
    {
        return near;
    }

    public float getMaxDistance()
    {
        return maxDistance;
    }
}

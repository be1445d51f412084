package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/**
 * A location as shown on screen, for clustering: its entry id, screen point, cluster group id, rank,
 * screen rectangle, opacity and coordinate.
 */
public class MILocationDisplayMetadata
{
    private final int id;
    private final MIPoint point;
    private final String clusterId;
    private final int displayRank;
    private final float alpha;
    private final MICoordinate coordinate;

    public MILocationDisplayMetadata( int id, MIPoint point, String clusterId, int displayRank, MIRect rect, float alpha, MICoordinate coordinate )
    {
        this.id = id;
        this.point = point;
        this.clusterId = clusterId;
        this.displayRank = displayRank;
        this.alpha = alpha;
        this.coordinate = coordinate;
    }

    public int getId()
    {
        return id;
    }

    public MIPoint getPoint()
    {
        return point;
    }

    public String getClusterId()
    {
        return clusterId;
    }

    public int getDisplayRank()
    {
        return displayRank;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public MICoordinate getCoordinate()
    {
        return coordinate;
    }
}

package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** A route edge from node u to node v, with its kind, length in millimeters, context and wait time. */
public class MIEdge
{
    private final MINode u;
    private final MINode v;
    private final MIHighwayType type;
    private final int distance;
    private final String context;
    private final int waitTime;

    public MIEdge( MINode u, MINode v, MIHighwayType type, int distance, String context, int waitTime )
    {
        this.u = u;
        this.v = v;
        this.type = type;
        this.distance = distance;
        this.context = context;
        this.waitTime = waitTime;
    }

    public MINode getU()
    {
        return u;
    }

    public MINode getV()
    {
        return v;
    }

    public MIHighwayType getType()
    {
        return type;
    }

    public int getDistance()
    {
        return distance;
    }

    public String getContext()
    {
        return context;
    }

    public int getWaitTime()
    {
        return waitTime;
    }
}

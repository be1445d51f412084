package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.List;

/** The part of a route that runs through one room: the room polygon and the edges inside it. */
public class MIRoomPathSegment
{
    private final MIPolygon room;
    private final List<MIEdge> edges;

    public MIRoomPathSegment( MIPolygon room, List<MIEdge> edges )
    {
        this.room = room;
        this.edges = edges;
    }

    public MIPolygon getRoom()
    {
        return room;
    }

    public List<MIEdge> getEdges()
    {
        return edges;
    }
}

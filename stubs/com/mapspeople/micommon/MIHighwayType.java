package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** The kind of way a route edge is. */
public enum MIHighwayType
{
    UNCLASSIFIED,
    FOOTWAY,
    RESIDENTIAL,
    SERVICE,
    RAMP,
    STEPS,
    ESCALATOR,
    TRAVELATOR,
    WHEELCHAIRRAMP,
    WHEELCHAIRLIFT,
    LADDER
}

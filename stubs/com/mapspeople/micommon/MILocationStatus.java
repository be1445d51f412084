package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** The status flags a location or group can have. */
public enum MILocationStatus
{
    ACTIVE,
    SEARCHABLE
}

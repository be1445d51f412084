package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** An ordering of query results; the SDK passes none. */
public class MIOrdering
{
}

package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

/** The ways a path may be optimized. */
public enum MIPathOptimizationStrategy
{
    LINEOFSIGHT,
    ALWAYSOPTIMIZE,
    OVERSHOOTPREVENTION
}

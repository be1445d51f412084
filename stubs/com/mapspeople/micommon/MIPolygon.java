package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/** A polygon: an outer ring and the rings of its holes. */
public class MIPolygon
{
    private final MIPath outerRing;
    private final ArrayList<MIPath> innerRings;

    public MIPolygon( MIPath outerRing, ArrayList<MIPath> innerRings )
    {
        this.outerRing = outerRing;
        this.innerRings = innerRings;
    }

    public MIPath getOuterRing()
    {
        return outerRing;
    }

    public ArrayList<MIPath> getInnerRings()
    {
        return innerRings;
    }
}

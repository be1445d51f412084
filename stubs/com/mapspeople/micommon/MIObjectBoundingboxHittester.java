package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;

/** Keeps objects by their bounding boxes and finds those overlapping a box. */
public class MIObjectBoundingboxHittester
{
    private final ArrayList<double[]> boxes = new ArrayList<>();
    private final ArrayList<Integer> ids = new ArrayList<>();

    public static MIObjectBoundingboxHittester create()
    {
        return new MIObjectBoundingboxHittester();
    }

    public void addObjectWithBoundingBox( double maxLat, double maxLng, double minLat, double minLng, int id )
    {
        boxes.add( new double[]{ maxLat, maxLng, minLat, minLng } );
        ids.add( id );
    }

    /** The ids of the objects whose boxes overlap the given box, edges included. */
    public ArrayList<Integer> objectsOverlappingRect( double maxLat, double maxLng, double minLat, double minLng )
    {
        ArrayList<Integer> result = new ArrayList<>();
        for ( int i = 0; i < boxes.size(); i++ )
        {
            double[] b = boxes.get( i );
            if ( b[2] <= maxLat && b[0] >= minLat && b[3] <= maxLng && b[1] >= minLng )
            {
                result.add( ids.get( i ) );
            }
        }
        return result;
    }
}

package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Straightens a route inside rooms. Without a strategy the edges are returned as given. With one,
 * each room segment is walked from its first node: the walk jumps to the farthest later node of
 * the segment, on the same floor, that can be reached in a straight line inside the room (inside
 * the outer ring, outside the inner rings, crossing no ring). A jump over more than one edge
 * becomes one new edge of the first skipped edge's kind, with the straight-line length; the other
 * edges are kept. Segments whose room has no outer ring are kept as they are.
 */
public class MIPathOptimization
{
    public static MIPathOptimization create()
    {
        return new MIPathOptimization();
    }

    public List<MIEdge> optimizePathEx( List<MIRoomPathSegment> segments, EnumSet<MIPathOptimizationStrategy> strategies, float tolerance )
    {
        ArrayList<MIEdge> result = new ArrayList<>();
        for ( MIRoomPathSegment segment : segments )
        {
            List<MIEdge> edges = segment.getEdges();
            if ( strategies.isEmpty() || edges.size() < 2 || segment.getRoom().getOuterRing().getCoordinates().size() < 3 )
            {
                result.addAll( edges );
                continue;
            }
            List<MINode> nodes = new ArrayList<>( edges.size() + 1 );
            nodes.add( edges.get( 0 ).getU() );
            for ( MIEdge edge : edges )
            {
                nodes.add( edge.getV() );
            }
            int i = 0;
            while ( i < edges.size() )
            {
                int far = i + 1;
                for ( int j = nodes.size() - 1; j > i + 1; j-- )
                {
                    if ( nodes.get( j ).getZIndex() == nodes.get( i ).getZIndex() && inSight( segment.getRoom(), nodes.get( i ).getCoordinate(), nodes.get( j ).getCoordinate() ) )
                    {
                        far = j;
                        break;
                    }
                }
                if ( far == i + 1 )
                {
                    result.add( edges.get( i ) );
                }
                else
                {
                    MIEdge first = edges.get( i );
                    int waitTime = 0;
                    for ( int k = i; k < far; k++ )
                    {
                        waitTime += edges.get( k ).getWaitTime();
                    }
                    result.add( new MIEdge( nodes.get( i ), nodes.get( far ), first.getType(),
                            (int) ( MILocationService.distance( nodes.get( i ).getCoordinate(), nodes.get( far ).getCoordinate() ) * 1000 ),
                            first.getContext(), waitTime ) );
                }
                i = far;
            }
        }
        return result;
    }

    private static boolean inSight( MIPolygon room, MICoordinate a, MICoordinate b )
    {
        List<MICoordinate> outer = room.getOuterRing().getCoordinates();
        MICoordinate mid = new MICoordinate( ( a.getLat() + b.getLat() ) / 2, ( a.getLng() + b.getLng() ) / 2 );
        if ( !inside( outer, mid ) || crosses( outer, a, b ) )
        {
            return false;
        }
        for ( MIPath hole : room.getInnerRings() )
        {
            if ( inside( hole.getCoordinates(), mid ) || crosses( hole.getCoordinates(), a, b ) )
            {
                return false;
            }
        }
        return true;
    }

    private static boolean inside( List<MICoordinate> ring, MICoordinate p )
    {
        boolean in = false;
        for ( int i = 0, j = ring.size() - 1; i < ring.size(); j = i++ )
        {
            MICoordinate ci = ring.get( i );
            MICoordinate cj = ring.get( j );
            if ( ( ci.getLat() > p.getLat() ) != ( cj.getLat() > p.getLat() )
                    && p.getLng() < ( cj.getLng() - ci.getLng() ) * ( p.getLat() - ci.getLat() ) / ( cj.getLat() - ci.getLat() ) + ci.getLng() )
            {
                in = !in;
            }
        }
        return in;
    }

    private static boolean crosses( List<MICoordinate> ring, MICoordinate a, MICoordinate b )
    {
        for ( int i = 0, j = ring.size() - 1; i < ring.size(); j = i++ )
        {
            if ( properIntersection( a, b, ring.get( j ), ring.get( i ) ) )
            {
                return true;
            }
        }
        return false;
    }

    private static boolean properIntersection( MICoordinate p1, MICoordinate p2, MICoordinate q1, MICoordinate q2 )
    {
        double d1 = cross( q1, q2, p1 );
        double d2 = cross( q1, q2, p2 );
        double d3 = cross( p1, p2, q1 );
        double d4 = cross( p1, p2, q2 );
        return ( ( d1 > 0 && d2 < 0 ) || ( d1 < 0 && d2 > 0 ) ) && ( ( d3 > 0 && d4 < 0 ) || ( d3 < 0 && d4 > 0 ) );
    }

    private static double cross( MICoordinate o, MICoordinate a, MICoordinate b )
    {
        return ( a.getLng() - o.getLng() ) * ( b.getLat() - o.getLat() ) - ( a.getLat() - o.getLat() ) * ( b.getLng() - o.getLng() );
    }
}

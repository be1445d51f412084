package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups on-screen locations into clusters: visible entries (alpha above 0) with the same cluster
 * id are taken in rank order, highest first; each entry not yet taken starts a cluster centred on
 * its screen point, sized by the delegate, and takes every other free entry of the group whose
 * screen point falls inside that rectangle. Only clusters of two or more entries are returned,
 * positioned at the mean coordinate of their entries. A cancelled run returns what it has so far.
 */
public class MILocationClusteringEngine
{
    public static MILocationClusteringEngine create()
    {
        return new MILocationClusteringEngine();
    }

    public ArrayList<MILocationCluster> computeClusters( List<MILocationDisplayMetadata> entries, MILocationClusteringEngineDelegate delegate )
    {
        ArrayList<MILocationCluster> clusters = new ArrayList<>();
        List<MILocationDisplayMetadata> sorted = new ArrayList<>();
        for ( MILocationDisplayMetadata entry : entries )
        {
            if ( entry.getAlpha() > 0f )
            {
                sorted.add( entry );
            }
        }
        Collections.sort( sorted, ( a, b ) -> Integer.compare( b.getDisplayRank(), a.getDisplayRank() ) );
        boolean[] taken = new boolean[sorted.size()];
        for ( int i = 0; i < sorted.size(); i++ )
        {
            if ( delegate.clusteringIsCancelled() )
            {
                return clusters;
            }
            if ( taken[i] )
            {
                continue;
            }
            MILocationDisplayMetadata seed = sorted.get( i );
            ArrayList<Integer> members = new ArrayList<>();
            members.add( seed.getId() );
            ArrayList<MILocationDisplayMetadata> memberEntries = new ArrayList<>();
            memberEntries.add( seed );
            MISize size = delegate.sizeForClusterCount( 2, seed.getClusterId() );
            double left = seed.getPoint().getX() - size.getWidth() / 2;
            double top = seed.getPoint().getY() - size.getHeight() / 2;
            for ( int j = i + 1; j < sorted.size(); j++ )
            {
                MILocationDisplayMetadata other = sorted.get( j );
                if ( taken[j] || !other.getClusterId().equals( seed.getClusterId() ) )
                {
                    continue;
                }
                double x = other.getPoint().getX();
                double y = other.getPoint().getY();
                if ( x >= left && x <= left + size.getWidth() && y >= top && y <= top + size.getHeight() )
                {
                    taken[j] = true;
                    members.add( other.getId() );
                    memberEntries.add( other );
                }
            }
            if ( members.size() < 2 )
            {
                continue;
            }
            taken[i] = true;
            double lat = 0, lng = 0;
            for ( MILocationDisplayMetadata m : memberEntries )
            {
                lat += m.getCoordinate().getLat();
                lng += m.getCoordinate().getLng();
            }
            MISize clusterSize = delegate.sizeForClusterCount( members.size(), seed.getClusterId() );
            clusters.add( new MILocationCluster( members,
                    new MICoordinate( lat / memberEntries.size(), lng / memberEntries.size() ),
                    new MIRect( seed.getPoint().getX() - clusterSize.getWidth() / 2, seed.getPoint().getY() - clusterSize.getHeight() / 2,
                            clusterSize.getWidth(), clusterSize.getHeight() ) ) );
        }
        return clusters;
    }
}

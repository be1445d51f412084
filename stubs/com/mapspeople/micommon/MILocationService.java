package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Answers location queries over the locations of the registered sources: a location is kept when
 * it is active (and searchable, unless the filter ignores that), passes the filter's category,
 * floor and box, lies within the query's distance of its near point and, for a query text, has the
 * text in one of the queried properties or in the names of one of its groups. Results are the
 * location handles, nearest first when the query has a near point, in source order otherwise.
 */
public class MILocationService
{
    private final ArrayList<MILocationSource> sources = new ArrayList<>();
    private final HashMap<Integer, MIGroup> groups = new HashMap<>();

    public static MILocationService create()
    {
        return new MILocationService();
    }

    public synchronized void setGroups( ArrayList<MIGroup> newGroups )
    {
        groups.clear();
        for ( MIGroup group : newGroups )
        {
            groups.put( group.getId(), group );
        }
    }

    public synchronized void registerLocationSources( ArrayList<MILocationSource> newSources )
    {
        sources.clear();
        sources.addAll( newSources );
    }

    public synchronized ArrayList<Integer> getLocations( MIQuery query, MIFilter filter )
    {
        final MICoordinate near = query.getNear();
        final boolean hasNear = near != null && ( near.getLat() != 0.0 || near.getLng() != 0.0 );
        final String text = query.getQueryText() == null ? "" : query.getQueryText().trim().toLowerCase( Locale.ROOT );

        final ArrayList<MILocation> found = new ArrayList<>();
        final HashMap<MILocation, Double> distances = new HashMap<>();
        for ( MILocationSource source : sources )
        {
            for ( MILocation location : source.getLocations() )
            {
                if ( !location.getStatuses().contains( MILocationStatus.ACTIVE ) )
                {
                    continue;
                }
                if ( !filter.isIgnoreSearchableStatus() && !location.getStatuses().contains( MILocationStatus.SEARCHABLE ) )
                {
                    continue;
                }
                if ( !filter.getCategories().isEmpty() && Collections.disjoint( filter.getCategories(), location.getCategories() ) )
                {
                    continue;
                }
                if ( filter.getFloorIndex() != Integer.MAX_VALUE && filter.getFloorIndex() != location.getFloorIndex() )
                {
                    continue;
                }
                if ( filter.getBounds() != null && !overlaps( filter.getBounds(), location ) )
                {
                    continue;
                }
                if ( !text.isEmpty() && !matches( text, query.getProperties(), location ) )
                {
                    continue;
                }
                if ( hasNear )
                {
                    double d = distance( near, location.getPosition() );
                    if ( query.getMaxDistance() > 0 && d > query.getMaxDistance() )
                    {
                        continue;
                    }
                    distances.put( location, d );
                }
                found.add( location );
            }
        }
        if ( hasNear )
        {
            Collections.sort( found, Comparator.comparingDouble( distances::get ) );
        }
        ArrayList<Integer> handles = new ArrayList<>( found.size() );
        for ( MILocation location : found )
        {
            handles.add( location.getHandle() );
        }
        return handles;
    }

    private boolean matches( String text, ArrayList<String> keys, MILocation location )
    {
        ArrayList<String> lowerKeys = new ArrayList<>( keys.size() );
        for ( String key : keys )
        {
            lowerKeys.add( key.toLowerCase( Locale.ROOT ) );
        }
        for ( MITextProperty property : location.getProperties() )
        {
            if ( lowerKeys.contains( property.getKey().toLowerCase( Locale.ROOT ) ) && contains( property.getValue(), text ) )
            {
                return true;
            }
        }
        for ( Integer id : location.getGroups() )
        {
            MIGroup group = groups.get( id );
            if ( group == null )
            {
                continue;
            }
            for ( MITextProperty property : group.getProperties() )
            {
                if ( contains( property.getValue(), text ) )
                {
                    return true;
                }
            }
            for ( String alias : group.getAliases() )
            {
                if ( contains( alias, text ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains( String value, String text )
    {
        return value != null && value.toLowerCase( Locale.ROOT ).contains( text );
    }

    private static boolean overlaps( MICoordinateBounds box, MILocation location )
    {
        MICoordinateBounds b = location.getBounds();
        if ( b == null )
        {
            return box.contains( location.getPosition() );
        }
        double minLat = Math.min( b.getNorthEast().getLat(), b.getSouthWest().getLat() );
        double maxLat = Math.max( b.getNorthEast().getLat(), b.getSouthWest().getLat() );
        double minLng = Math.min( b.getNorthEast().getLng(), b.getSouthWest().getLng() );
        double maxLng = Math.max( b.getNorthEast().getLng(), b.getSouthWest().getLng() );
        double bMinLat = Math.min( box.getNorthEast().getLat(), box.getSouthWest().getLat() );
        double bMaxLat = Math.max( box.getNorthEast().getLat(), box.getSouthWest().getLat() );
        double bMinLng = Math.min( box.getNorthEast().getLng(), box.getSouthWest().getLng() );
        double bMaxLng = Math.max( box.getNorthEast().getLng(), box.getSouthWest().getLng() );
        return minLat <= bMaxLat && maxLat >= bMinLat && minLng <= bMaxLng && maxLng >= bMinLng;
    }

    /** Great-circle distance in meters. */
    static double distance( MICoordinate a, MICoordinate b )
    {
        double lat1 = Math.toRadians( a.getLat() );
        double lat2 = Math.toRadians( b.getLat() );
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians( b.getLng() - a.getLng() );
        double h = Math.sin( dLat / 2 ) * Math.sin( dLat / 2 ) + Math.cos( lat1 ) * Math.cos( lat2 ) * Math.sin( dLng / 2 ) * Math.sin( dLng / 2 );
        return 2 * 6371009.0 * Math.asin( Math.min( 1.0, Math.sqrt( h ) ) );
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The locations of a site as loaded from the data, by id: locations added later replace earlier
 * ones with the same id, in their first place.
 */
final class LocationDataSet
{
    @NonNull
    private final LinkedHashMap<String, Location> locations = new LinkedHashMap<>();

    LocationDataSet( @NonNull List<Location> locations )
    {
        addLocations( locations );
    }

    final void addLocations( @NonNull List<Location> newLocations )
    {
        for ( Location location : newLocations )
        {
            if ( location != null && location.id != null && location.properties != null )
            {
                location.clearEmptyValues();
                locations.put( location.id, location );
            }
        }
    }

    @NonNull
    final List<Location> getLocations()
    {
        return new ArrayList<>( locations.values() );
    }
}

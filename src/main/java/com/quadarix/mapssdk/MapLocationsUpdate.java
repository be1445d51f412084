package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Supporting structure to keep track of the information that is made available when a successful update of the visibleLocations is complete
 */
final class MapLocationsUpdate
{
    @Nullable
    public List<MPLocation> locations;
    int updateId;
    @Nullable
    OnUpdateMapLocationsReady callback;

    /**
     * A null list stays null instead of becoming empty. updateId and callback are stored as given.
     */
    MapLocationsUpdate( @Nullable List<MPLocation> list, int id, @Nullable final OnUpdateMapLocationsReady callback )
    {
        if ( list == null ) {
            locations = null;
        }
        else {
            // create a new copy of the list in order to decouple the ownership of this collection
            locations = new ArrayList<>( list );
        }
        updateId = id;
        this.callback = callback;
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The location source of the QuadaRix data: it loads the solution's locations, keeps one
 * MPLocation per location id and tells its observers what was added, changed or removed.
 */
public class MPQuadaRixLocationSource implements MPLocationSource
{
    static final int SOURCE_ID = 0;

    @Nullable
    List<UserRole> userRoles;

    @NonNull
    private final LocationDataCache loader = new LocationDataCache();
    @NonNull
    private final List<MPLocationsObserver> observers = new ArrayList<>();
    @NonNull
    private List<MPLocation> locations = new ArrayList<>();
    @NonNull
    private MPLocationSourceStatus status = MPLocationSourceStatus.NOT_INITIALIZED;

    public MPQuadaRixLocationSource()
    {
    }

    @Override
    public int getSourceId()
    {
        return SOURCE_ID;
    }

    @NonNull
    @Override
    public synchronized List<MPLocation> getLocations()
    {
        return new ArrayList<>( locations );
    }

    @NonNull
    @Override
    public MPLocationSourceStatus getStatus()
    {
        return status;
    }

    @Override
    public synchronized void addLocationsObserver( @Nullable MPLocationsObserver observer )
    {
        if ( observer != null && !observers.contains( observer ) )
        {
            observers.add( observer );
        }
        // Registration (the first observer) starts the first load; its status change reports it.
        if ( status == MPLocationSourceStatus.NOT_INITIALIZED )
        {
            synchronizeContent( false, null );
        }
    }

    @Override
    public synchronized void removeLocationsObserver( @Nullable MPLocationsObserver observer )
    {
        observers.remove( observer );
    }

    @Override
    public void clearCache()
    {
        loader.clearCache();
    }

    @Override
    public void terminate()
    {
        loader.cancel();
        synchronized ( this )
        {
            observers.clear();
        }
    }

    /**
     * Loads the locations (from memory, disk or network) and reports them. The status becomes
     * AVAILABLE when locations arrive and UNAVAILABLE when loading fails with none at hand.
     */
    final void synchronizeContent( boolean force, @Nullable final OnResultReadyListener listener )
    {
        if ( force )
        {
            loader.clearCache();
        }
        if ( status != MPLocationSourceStatus.AVAILABLE )
        {
            setStatus( MPLocationSourceStatus.INITIALISING );
        }
        loader.startLoad( ( data, error ) -> onLocationsLoaded( (LocationDataSet) data, error, listener ) );
    }

    /**
     * Loads the locations again for the roles in userRoles.
     */
    final void applyUserRoles()
    {
        loader.setCacheKey( SyncUrls.buildLocationsUrl( null, null ) );
        synchronizeContent( true, null );
    }

    private void onLocationsLoaded( @Nullable LocationDataSet data, @Nullable MIError error, @Nullable OnResultReadyListener listener )
    {
        if ( data != null )
        {
            update( data.getLocations() );
            setStatus( MPLocationSourceStatus.AVAILABLE );
        }
        else if ( error != null && locations.isEmpty() )
        {
            setStatus( MPLocationSourceStatus.UNAVAILABLE );
        }
        if ( listener != null )
        {
            listener.onResultReady( data != null ? null : error );
        }
    }

    /**
     * Replaces the held locations: a location already held keeps its object when its id comes
     * again; the held locations whose ids are gone are reported deleted.
     */
    private void update( @NonNull List<Location> loaded )
    {
        List<MPLocation> updated = new ArrayList<>( loaded.size() );
        List<MPLocation> deleted;
        List<MPLocationsObserver> targets;
        synchronized ( this )
        {
            HashMap<String, MPLocation> old = new HashMap<>( locations.size() );
            for ( MPLocation location : locations )
            {
                old.put( location.getId(), location );
            }
            for ( Location data : loaded )
            {
                MPLocation existing = old.remove( data.id );
                updated.add( existing != null ? existing : new MPLocation( data ) );
            }
            deleted = new ArrayList<>( old.values() );
            locations = updated;
            targets = new ArrayList<>( observers );
        }
        for ( MPLocationsObserver observer : targets )
        {
            if ( !deleted.isEmpty() )
            {
                observer.onLocationsDeleted( deleted, this );
            }
            observer.onLocationsUpdated( updated, this );
        }
    }

    private void setStatus( @NonNull MPLocationSourceStatus newStatus )
    {
        if ( newStatus == status )
        {
            return;
        }
        status = newStatus;
        List<MPLocationsObserver> targets;
        synchronized ( this )
        {
            targets = new ArrayList<>( observers );
        }
        for ( MPLocationsObserver observer : targets )
        {
            observer.onStatusChanged( newStatus, this );
        }
    }
}

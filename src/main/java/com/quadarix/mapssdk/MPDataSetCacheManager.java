package com.quadarix.mapssdk;

import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data sets managed for offline use and synchronizes them: a synchronization downloads
 * the data set's file into the cache and then tells the sync listeners the data set's new state.
 */
public final class MPDataSetCacheManager
{
    /**
     * Told when a data set has been synchronized.
     */
    interface MPDataSetCacheSyncListener
    {
        void onDataSetCacheSynced( @NonNull MPDataSetCache cache, int status );
    }

    private static MPDataSetCacheManager instance;

    @NonNull
    private final Context context;
    @NonNull
    private final List<MPDataSetCache> dataSets = new ArrayList<>();
    @NonNull
    private final List<MPDataSetCacheSyncListener> syncListeners = new ArrayList<>();

    private MPDataSetCacheManager( @NonNull Context context )
    {
        this.context = context;
    }

    static synchronized void initialize( @NonNull Context context )
    {
        if ( instance == null )
        {
            instance = new MPDataSetCacheManager( context.getApplicationContext() != null ? context.getApplicationContext() : context );
        }
    }

    @NonNull
    static synchronized MPDataSetCacheManager getInstance()
    {
        if ( instance == null )
        {
            throw new IllegalStateException( "MPDataSetCacheManager has not been initialized" );
        }
        return instance;
    }

    /**
     * A data set synchronized before is brought up to date when the SDK starts; one never
     * synchronized gets its first sync once its solution has loaded (QuadaRix.onSolutionLoaded).
     */
    static boolean isSyncRequired( @NonNull MPDataSetCache cache )
    {
        return cache.getCacheItem().isSynchronized();
    }

    @NonNull
    synchronized List<MPDataSetCache> getManagedDataSets()
    {
        return new ArrayList<>( dataSets );
    }

    @Nullable
    synchronized MPDataSetCache getDataSetByID( @NonNull String dataSetId )
    {
        for ( MPDataSetCache cache : dataSets )
        {
            if ( cache.getDataSetId().equals( dataSetId ) )
            {
                return cache;
            }
        }
        return null;
    }

    @NonNull
    synchronized MPDataSetCache addDataSetWithCachingScope( @NonNull String dataSetId, @NonNull MPDataSetCacheScope scope )
    {
        MPDataSetCache cache = getDataSetByID( dataSetId );
        if ( cache == null )
        {
            cache = new MPDataSetCache( dataSetId, scope );
            dataSets.add( cache );
        }
        else
        {
            cache.setScope( scope );
        }
        return cache;
    }

    synchronized void addMPDataSetCacheSyncListener( @NonNull MPDataSetCacheSyncListener listener )
    {
        syncListeners.remove( listener );
        syncListeners.add( listener );
    }

    final void synchronizeDataSetsWithScope( @NonNull List<MPDataSetCache> caches, @NonNull MPDataSetCacheScope scope )
    {
        for ( MPDataSetCache cache : caches )
        {
            cache.setScope( scope );
        }
        synchronizeDataSets( caches );
    }

    /**
     * Downloads each data set's file into its cache folder. Whatever the answer, the data set's
     * sync is then done and the listeners are told on the thread that got the answer, not on the
     * SDK's main thread, where the sync they start would wait for its own loads; data missing from
     * the cache is loaded from the network later.
     */
    final void synchronizeDataSets( @NonNull List<MPDataSetCache> caches )
    {
        for ( MPDataSetCache cache : caches )
        {
            if ( cache.getCacheItem().syncStatus == MPDataSetCache.SYNC_RUNNING )
            {
                continue;
            }
            cache.getCacheItem().syncStatus = MPDataSetCache.SYNC_RUNNING;
            HttpRequest request = new HttpRequest.Builder( SyncUrls.buildDatasetUrl( cache.getDataSetId() ) )
                    .setCacheDir( cache.getDataSetId(), "dataset" )
                    .build();
            HttpLoader.load( request, ( r, body, code, message ) -> onDataSetSynced( cache ) );
        }
    }

    private void onDataSetSynced( @NonNull MPDataSetCache cache )
    {
        cache.getCacheItem().lastSyncTime = System.currentTimeMillis();
        cache.getCacheItem().syncStatus = MPDataSetCache.SYNC_DONE;
        List<MPDataSetCacheSyncListener> listeners;
        synchronized ( this )
        {
            listeners = new ArrayList<>( syncListeners );
        }
        for ( MPDataSetCacheSyncListener listener : listeners )
        {
            listener.onDataSetCacheSynced( cache, MPDataSetCache.SYNC_DONE );
        }
    }

    /**
     * Remembers the locations URL in use for the data set of the solution.
     */
    synchronized void setLocationsCacheKey( @NonNull String solutionId, @NonNull String key )
    {
        MPDataSetCache cache = getDataSetByID( solutionId.toLowerCase( java.util.Locale.ROOT ) );
        if ( cache != null )
        {
            cache.locationsCacheKey = key;
        }
    }

    @NonNull
    ComponentName getUnzipServiceComponent()
    {
        return new ComponentName( context, DSCUnzipFileTask.class );
    }

    @NonNull
    ComponentName getDownloadServiceComponent()
    {
        return new ComponentName( context, DSCUrlDownloadingTask.class );
    }

    /**
     * How many data set tasks may run at once.
     */
    int getConcurrentTaskLimit()
    {
        return 4;
    }
}

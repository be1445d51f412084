package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A data set kept for offline use: its id (the API key), how much of it is kept, and the state of
 * its last synchronization.
 */
public class MPDataSetCache
{
    /** The sync states of a cache item. */
    static final int SYNC_NONE = 0;
    static final int SYNC_RUNNING = 1;
    static final int SYNC_DONE = 2;

    @NonNull
    private final String dataSetId;
    @NonNull
    private MPDataSetCacheScope scope;
    @NonNull
    private final CacheItem cacheItem = new CacheItem();
    @Nullable
    String locationsCacheKey;

    MPDataSetCache( @NonNull String dataSetId, @NonNull MPDataSetCacheScope scope )
    {
        this.dataSetId = dataSetId;
        this.scope = scope;
    }

    @NonNull
    public String getDataSetId()
    {
        return dataSetId;
    }

    @NonNull
    public MPDataSetCacheScope getScope()
    {
        return scope;
    }

    final void setScope( @NonNull MPDataSetCacheScope scope )
    {
        this.scope = scope;
    }

    @NonNull
    final CacheItem getCacheItem()
    {
        return cacheItem;
    }

    /**
     * The sync state of the data set's files.
     */
    static final class CacheItem
    {
        volatile int syncStatus = SYNC_NONE;
        volatile long lastSyncTime;

        /**
         * Whether a synchronization has completed.
         */
        final boolean isSynchronized()
        {
            return lastSyncTime > 0;
        }
    }
}

/*
 * Serves images from one shared instance. A URL already loaded is answered from a memory map
 * straight away; otherwise a BitmapDataLoader is started and tracked until it answers. Loaded
 * bitmaps go into the map, while failures reach the listener with the loader's error and are not
 * kept. The batch method fans out to the single-image path and counts answers down so that it
 * calls its listener once. clearCache empties the map, and terminate also cancels the loaders
 * still running.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's default image provider: each URL is loaded through a bitmap loader (memory, disk,
 * network) and kept in memory until the cache is cleared.
 */
final class MPImageProvider implements ImageProvider
{
    /**
     * Created on first use, under the class lock, in get().
     */
    private static MPImageProvider instance;

    @NonNull
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();
    @NonNull
    private final List<BitmapDataLoader> loaders = new ArrayList<>();

    private MPImageProvider()
    {
    }

    @NonNull
    static synchronized MPImageProvider get()
    {
        if ( instance == null )
        {
            instance = new MPImageProvider();
        }
        return instance;
    }

    @Override
    public void loadImageAsync( @NonNull String url, @NonNull OnSingleImageLoadedListener listener )
    {
        Bitmap cached;
        synchronized ( this )
        {
            // Only the lookup is locked and the listener is called outside the lock. On a hit, the
            // listener runs on the caller's thread before loadImageAsync returns.
            cached = bitmaps.get( url );
        }
        if ( cached != null )
        {
            listener.onImageLoaded( cached, null );
            return;
        }
        // Two requests for a URL that is not yet in the map each start their own loader.
        BitmapDataLoader loader = new BitmapDataLoader( url );
        synchronized ( this )
        {
            // Kept so terminate() can cancel it; it is removed again when it answers.
            loaders.add( loader );
        }
        loader.startLoad( ( data, error ) -> {
            Bitmap bitmap = (Bitmap) data;
            synchronized ( this )
            {
                loaders.remove( loader );
                if ( bitmap != null )
                {
                    bitmaps.put( url, bitmap );
                }
            }
            listener.onImageLoaded( bitmap, bitmap != null ? null : error );
        } );
    }

    /**
     * Loads every URL and answers once, with an item per URL (its bitmap null when it failed).
     */
    @Override
    public void loadImagesAsync( @NonNull List<String> urls, @NonNull OnMultipleImagesLoadedListener listener )
    {
        final HashMap<String, MPImageBatchItem> items = new HashMap<>( urls.size() );
        // An empty list is answered at once with an empty map.
        if ( urls.isEmpty() )
        {
            listener.onImagesLoaded( items, null );
            return;
        }
        // An array so the lambdas can decrement the shared count; the count is guarded by the
        // items lock.
        final int[] remaining = { urls.size() };
        for ( String url : urls )
        {
            loadImageAsync( url, ( bitmap, error ) -> {
                boolean done;
                synchronized ( items )
                {
                    items.put( url, new MPImageBatchItem( url, bitmap ) );
                    // The callback that brings the count to 0 calls the listener, on whatever
                    // thread that callback runs. A URL listed twice is counted twice but leaves
                    // one map entry. The error passed is always null; failures show as items with
                    // a null bitmap.
                    done = --remaining[0] == 0;
                }
                if ( done )
                {
                    listener.onImagesLoaded( items, null );
                }
            } );
        }
    }

    @Override
    public synchronized void clearCache()
    {
        bitmaps.clear();
    }

    @Override
    public synchronized void terminate()
    {
        for ( BitmapDataLoader loader : loaders )
        {
            loader.cancel();
        }
        loaders.clear();
        bitmaps.clear();
    }
}

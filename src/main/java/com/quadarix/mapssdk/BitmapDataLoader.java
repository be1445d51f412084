/*
 * Loads a bitmap from a URL, preferring a file on disk and otherwise fetching it over the network.
 * It does this through the hooks of CachedDataLoader. loadData stores the listener and picks one
 * of three paths: a cached load through loadCachedOrFetch, a network fetch, or an immediate
 * offline error. fetchFromNetwork sends a request carrying the cached last-modified value, and
 * onImageResponse turns the reply into a bitmap, a disk file, a memory-cache entry and a single
 * listener call. The disk path depends on the current API key and on cacheFileName, which loadData
 * may rewrite before any cache check.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.quadarix.mapssdk.errors.MIError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class BitmapDataLoader extends CachedDataLoader
{
    /**
     * Set lazily by getCachePath and then reused for the life of this loader, so a name that
     * loadData writes while offline replaces the one derived from the url.
     */
    private String cacheFileName;

    BitmapDataLoader( String url )
    {
        super();
        this.url = url;
        // Code sent to the listener when the network gives no usable reply and nothing is cached,
        // and also when an IOException occurs while the response is handled.
        networkErrorCode = 4001;
    }

    @Override
    protected final Object parseString( @NonNull String data ) throws IOException, JsonIOException, JsonSyntaxException
    {
        // Not implemented for images.
        return null;
    }

    @Override
    protected final Object parseStream( @NonNull InputStream stream ) throws IOException, JsonIOException, JsonSyntaxException
    {
        return decodeBitmap( stream );
    }

    private Bitmap decodeBitmap( @NonNull InputStream data ) throws IOException, JsonIOException, JsonSyntaxException
    {
        return MarkerIcons.decodeStream( data, url );
    }

    @Override
    @NonNull
    protected final String getCachePath()
    {
        // Derived once from url; later calls return the stored name unchanged.
        if ( cacheFileName == null )
            cacheFileName = ImageFileNames.getFileName( url );
        return QuadaRix.getCurrentApiKey() + File.separator + "images" + File.separator + cacheFileName;
    }

    @Override
    protected final boolean hasCachedFile()
    {
        String file = getCachePath();
        // Tries the path first with a null second argument and then with "images"; a hit on either
        // counts as cached.
        boolean result = FileManager.getInstance().fileExists( file, null );
        if ( result ) return result;
        return FileManager.getInstance().fileExists( file, "images" );
    }

    @Override
    protected final void startLoad( @NonNull OnMPDataReadyListener listener )
    {
        loadData( url, listener );
    }

    @Override
    protected final void loadData( String _url, OnMPDataReadyListener listener )
    {
        // A cancelled loader returns without calling the listener at all.
        if ( isCancelled() )
        {
            return;
        }

        // Stored before branching so that both notifyListener and onImageResponse reach this
        // listener.
        this.listener = listener;

        // Applies only when nothing is on disk under the full name and the URL has query
        // parameters; offline, the name is cut at the first "?", so "icon.png?v=3" becomes
        // "icon.png".
        if ( !hasCachedFile() && Utils.hasQueryParams( _url ) )
        {
            if ( !MPConnectivityUtils.isOnline() )
            {
                // Offline: use the file name without its query string.
                cacheFileName = ImageFileNames.getFileName( url ).replaceAll( "(\\?.*)", "" ).trim();
            }
        }

        // Both flags are read after any rename and passed on unchanged, so the response handler
        // knows what local data existed at request time.
        boolean hasCachedFile = hasCachedFile();
        boolean hasCachedData = getCachedData() != null;

        if ( hasCachedFile() )
        {
            loadCachedOrFetch( _url, hasCachedData, hasCachedFile );
        }
        else if ( !hasCachedFile() && MPConnectivityUtils.isOnline() )
        {
            fetchFromNetwork( _url, hasCachedData, hasCachedFile );
        }
        else
        {
            if ( dbglog.isDeveloperMode() ) dbglog.LogI( TAG, "No offline data available and no connection" );
            // Offline with no file on disk: the listener gets a null bitmap and offlineErrorCode.
            notifyListener( null, new MIError( offlineErrorCode ) );
        }
    }

    @Override
    protected final void fetchFromNetwork( String _url, boolean hasCachedData, boolean hasCachedFile ) {

        HttpRequest.Builder builder = new HttpRequest.Builder( _url );
        // A cached value, when present, is sent as lastModified so the server can reply 304, which
        // onImageResponse handles.
        if ( readCachedFile() != null )
            builder.lastModified = readCachedFile();
        builder.setCacheDir( ImageFileNames.getFileName( url ), null );

        // The reply arrives through this lambda; the two flags captured here decide the fallback
        // in the non-200 branches.
        HttpLoader.loadStream( builder.build(), ( r, is, code, error ) -> onImageResponse( hasCachedData, hasCachedFile, r, is, code, error ) );
    }

    /**
     * 200 decodes, saves and caches; 304 falls back to local data; 4xx reports error 10; anything
     * else uses cached data if present. On IOException this method logs and reports
     * networkErrorCode to the listener.
     */
    private void onImageResponse( boolean hasCachedData, boolean hasCachedFile, HttpRequest r, InputStream is, int code, String error )
    {
        if ( isCancelled() )
        {
            return;
        }

        try
        {
            Bitmap result = null;
            MIError err = null;

            // On 200 a decoded bitmap is re-encoded as PNG at quality 100, written to getCachePath
            // and put in memory. The bitmap returned is the one read back from the cache. If
            // decoding yields null, the listener gets null and no error.
            if (code == HttpURLConnection.HTTP_OK) { // 200 OK

                if ( is != null )
                    result = decodeBitmap( is );


                if ( result != null && !isCancelled() )
                {
                    // Save the bitmap to disk
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    result.compress( Bitmap.CompressFormat.PNG, 100, baos );
                    FileManager.getInstance().saveBytes( getCachePath(), null, baos.toByteArray() );
                    putInCache( result );
                    result = (Bitmap) getCachedData();
                }
            } else if ( code == HttpURLConnection.HTTP_NOT_MODIFIED ) { // 304 Not Modified

                // Uses the url field rather than the requested URL, and returns at once so that no
                // listener call happens here.
                loadCachedOrFetch( url, hasCachedData, hasCachedFile );
                return;

            } else if ( HttpURLConnection.HTTP_BAD_REQUEST <= code && code < HttpURLConnection.HTTP_INTERNAL_ERROR ) { // 400's

                err = new MIError( 10, code );
                // Read once into a local so the null check and the call use the same reference.
                OnMPDataReadyListener<Bitmap> listener = this.listener;
                if (listener != null)
                    listener.onMPDataReady( null, err );
                return;

            } else { // Other errors

                // Other codes, such as 500, or 3xx codes other than 304: with nothing cached, the
                // listener gets networkErrorCode with the status. Otherwise the disk copy is
                // reloaded and delivered with no error.
                if (!hasCachedData) {

                    err = new MIError( networkErrorCode, code );

                } else {

                    result = (Bitmap) loadFromCache();

                    if ( result != null ) {
                        putInCache( result );
                        result = (Bitmap) getCachedData();
                    }
                }
            }

            // Single notification point for the 200 branch and the fallback branch.
            OnMPDataReadyListener<Bitmap> listener = this.listener;
            if (listener != null) {
                listener.onMPDataReady( result, err );
            }
        }
        catch ( IOException e )
        {
            // Reached when decoding, compressing or saving throws.
            if ( dbglog.isDeveloperMode() )
                dbglog.LogI( TAG, e.getMessage() );
            notifyListener( null, new MIError( networkErrorCode ) );
        }
    }
}

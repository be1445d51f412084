/*
 * Loads route layers through CachedDataLoader and parses a JSON array of them into a
 * RouteLayerCollection. The string and stream paths both use Gson with an array type token and
 * differ only in the input they read.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

final class RouteLayerLoader extends CachedDataLoader {

    /**
     * Route layers are fetched for all sites, not per site. They use their own cache suffix and
     * the network and offline error codes 1040 and 1041, and the URL is built with null arguments.
     */
    RouteLayerLoader()
    {
        perSite = false;
        suffix = "_routelayer";
        networkErrorCode = 1040;
        offlineErrorCode = 1041;
        url = SyncUrls.buildRouteLayerUrl( null, null );
    }

    @Override
    protected final void startLoad( @NonNull OnMPDataReadyListener onDataReady )
    {
        // Loads from the URL set in the constructor, and the result reaches onDataReady through
        // loadData.
        loadData( url, onDataReady );
    }

    @Override
    protected final Object parseString( @NonNull String json )
            throws IOException, JsonIOException, JsonSyntaxException
    {
        Type type = ( new RouteLayerStringType( this ) ).getType( );
        Gson gson = new Gson( );

        RouteLayer[] list = ( RouteLayer[] ) gson.fromJson( json, type );

        // When Gson yields null, such as for JSON null, the result is null rather than an empty
        // collection.
        return ( list != null )
               ? ( new RouteLayerCollection( list ) )
               : null;
    }

    @Override
    protected final Object parseStream( @NonNull InputStream stream )
            throws IOException, JsonIOException, JsonSyntaxException
    {
        Reader reader = new InputStreamReader( stream );
        Type type = ( new RouteLayerStreamType( this ) ).getType( );
        Gson gson = new Gson( );

        RouteLayer[] list = ( RouteLayer[] ) gson.fromJson( reader, type );

        // Same null rule as parseString.
        return ( list != null )
               ? ( new RouteLayerCollection( list ) )
               : null;
    }
}

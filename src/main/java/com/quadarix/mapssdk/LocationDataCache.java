/*
 * Loads location data through the CachedDataLoader base and parses JSON arrays of Location with
 * Gson, using GeometryDeserializer for Geometry fields. The result is kept in the shared cache
 * under the current url key. Each parse merges new locations into the data set already cached
 * under that key, or creates one if none exists. setCacheKey switches the key and records it with
 * MPDataSetCacheManager for the current solution, so it must run before a load to read and fill
 * the intended entry.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class LocationDataCache extends CachedDataLoader
{
    private Gson gson;

    LocationDataCache()
    {
        super();
        perSite = true;
        suffix = "_locations_";
        networkErrorCode = 1013;
        offlineErrorCode = 1015;
        // The key starts as the locations URL built with null arguments until setCacheKey replaces
        // it.
        url = SyncUrls.buildLocationsUrl(null, null);
        gson = new GsonBuilder()
                .registerTypeAdapter(Geometry.class, new GeometryDeserializer())
                .create();
    }

    @Override
    protected final @Nullable
    Object getCachedData() {
        return getLocationDataSet();
    }


    private @Nullable
    LocationDataSet getLocationDataSet() {
        return (LocationDataSet) cache.get(url);
    }

    @Override
    protected final void putInCache(@NonNull Object data) {
        cache.put(url, (LocationDataSet) data);
    }

    protected final void setCacheKey(String key)
    {
        // A key equal to the current one does nothing, so the cache manager is only told about
        // real changes.
        if (!url.equals(key))
        {
            url = key;
            MPDataSetCacheManager.getInstance().setLocationsCacheKey(QuadaRix.getSolution().getId(), key);
        }
    }

    @Override
    protected final void startLoad(@NonNull OnMPDataReadyListener listener)
    {
        loadData(url, listener);
    }

    @Override
    protected final Object parseString(@NonNull String localData) throws IOException, JsonIOException, JsonSyntaxException
    {
        // When Gson yields null, as it does for empty input, the cached set is returned unchanged,
        // and that set may itself be null.
        List<Location> locations = gson.fromJson(localData, new TypeToken<ArrayList<Location>>(){}.getType());
        LocationDataSet cachedDataSet = getLocationDataSet();
        if (locations != null) {
            if (cachedDataSet != null) {
                // The existing set is extended in place, so the returned object is the same
                // instance the cache already holds.
                cachedDataSet.addLocations(locations);
            } else {
                cachedDataSet = new LocationDataSet(locations);
            }
        }
        return cachedDataSet;
    }

    @Override
    protected final Object parseStream(@NonNull InputStream localData) throws IOException, JsonIOException, JsonSyntaxException
    {
        // Uses the same merge as parseString. The stream is read through InputStreamReader with
        // the platform default charset.
        List<Location> locations = gson.fromJson(new InputStreamReader(localData), new TypeToken<ArrayList<Location>>(){}.getType());
        LocationDataSet cachedDataSet = getLocationDataSet();
        if (locations != null) {
            if (cachedDataSet != null) {
                cachedDataSet.addLocations(locations);
            } else {
                cachedDataSet = new LocationDataSet(locations);
            }
        }
        return cachedDataSet;
    }
}

/*
 * Loads the per-site venue list and wraps it in a VenueCollection, whether parsed from a string or
 * from a stream. Each new download is merged into the collection already cached under the current
 * data key. Known ids keep their cached Venue objects, which are updated in place, so code holding
 * them sees the new data.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class VenueLoader extends CachedDataLoader {
    
    VenueLoader() {
        this.perSite = true;
        this.suffix = "_venues_";
        this.networkErrorCode = 1007;
        this.offlineErrorCode = 1008;
        this.url = SyncUrls.buildVenuesUrl(null, null);
    }

    @Override
    protected void putInCache(@NonNull Object data) {
        VenueCollection dataSetInCache;
        VenueCollection dataSetIn = (VenueCollection)data;

        // Example: the cache holds A and B, and the download holds A and C. A's cached object is
        // updated and flagged 2, C is added as is with flag 1, and B is flagged 3 and dropped. The
        // list becomes A, C in download order.
        boolean dataSetReplaced = false;
        String dataKey = QuadaRix.getDataKey();
        dataSetInCache = (VenueCollection) cache.get(dataKey);
        if (dataSetInCache != null) {

            // Always tag it again
            dataSetInCache.setUpdatingCollection(true);

            // Despite the variable names, dataSetIn holds the downloaded venues, while venuesIds
            // on the cached set maps ids to the cached objects.
            List<Venue> venuesFromCache = dataSetIn.venues;

            final int listLength = venuesFromCache.size();
            HashMap<String, Venue> venuesFromSDK = dataSetInCache.venuesIds;

            List<Venue> updateVenuesCollection = new ArrayList<>(listLength);

            Venue venueSDK;
            Venue v;
            // Iterating forwards keeps updateVenuesCollection in the incoming
            // order.
            for (int i = 0; i < listLength; ++i) {
                v = venuesFromCache.get(i);
                venueSDK = venuesFromSDK.get(v.getId());
                if (venueSDK != null) {

                    venueSDK.name = v.name;
                    venueSDK.anchor = v.anchor;
                    venueSDK.venueInfo = v.venueInfo;
                    venueSDK.geometry = v.geometry;
                    venueSDK.floorNames = v.floorNames;
                    venueSDK.defaultFloor = v.defaultFloor;
                    venueSDK.graphId = v.graphId;
                    venueSDK.tilesUrl = v.tilesUrl;
                    venueSDK.styles = v.styles;
                    venueSDK.entryPoints = v.entryPoints;
                    venueSDK.externalId = v.externalId;

                    // Reset bounding box and location
                    venueSDK.mBoundingBox = null;
                    venueSDK.mpLocation = null;

                    // Matched venues get status flag 2, new ones get 1, and cached ones missing
                    // from the download get 3.
                    venueSDK.setStatusFlags(2);
                    updateVenuesCollection.add(venueSDK);
                } else {
                    v.setStatusFlags(1);
                    updateVenuesCollection.add(v);
                }
            }
            // After this, the only cached venues left in the list are those absent from the
            // download.
            dataSetInCache.venues.removeAll(updateVenuesCollection);

            // Remaining dataSetInCache is deleted venues
            if (!dataSetInCache.venues.isEmpty()) {
                for (Venue delV : dataSetInCache.venues) {
                    delV.setStatusFlags(3);
                }
            }

            // The merged list replaces the contents and is re-indexed, so the same collection
            // object stays in the cache.
            dataSetInCache.venues.clear();
            dataSetInCache.venues.addAll(updateVenuesCollection);
            dataSetInCache.indexVenues();

            // Done.
            dataSetInCache.setUpdatingCollection(false);

            dataSetReplaced = true;
        }

        if (!dataSetReplaced) {
            // With nothing cached, the download is stored as is, and its venues' flags are not
            // set.
            cache.put(dataKey, dataSetIn);
        }
    }

    @Override
    protected void startLoad(@NonNull OnMPDataReadyListener listener) {
        loadData(url, listener);
    }

    @Override
    protected Object parseString(@NonNull String data) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();
        ArrayList<Venue> venues = gson.fromJson(data, new TypeToken<ArrayList<Venue>>() {}.getType());
        if (venues != null) {
            return new VenueCollection(venues);
        } else {
            return null;
        }
    }

    @Override
    protected Object parseStream(@NonNull InputStream stream) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();
        ArrayList<Venue> venues = gson.fromJson(new InputStreamReader(stream), new TypeToken<ArrayList<Venue>>() {}.getType());
        if (venues != null) {

            VenueCollection venueCollection = new VenueCollection(venues);

            return venueCollection;
        } else {
            return null;
        }
    }
}

/*
 * Loads the building list as JSON through CachedDataLoader and parses it with Gson into a
 * BuildingCollection, keeping one collection per data key in memory. When a collection for the
 * current key already exists, putInCache merges into it in place instead of replacing it. Matched
 * buildings get their data overwritten and derived state reset, new buildings are added, and
 * dropped ones are flagged and removed. clearCache releases each building's floor list and floor
 * names before emptying the map.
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
import java.util.Map;

////////////////////////////////////////////////////////////////////////////////
//  Building Data Source
//               ________
//              /  /  /  \
//             /  / /\   |
//            /  / /  |  |
//           /  / /   |  |
//          /  / /\   |  |
//         /  / /  |  |  |
//        /  / /   |  |__/
//        ----    |      \
//        |  |    /\     |
//        |  |   /  \    |
//        |  |   |   |   |
//    ____|  |___|___|___|______
////////
final class BuildingDataSource extends CachedDataLoader<BuildingCollection> {

    /**
     * The url is built once here and reused by startLoad. The base loader uses 1009 and 1010 for
     * network and offline failures instead of its defaults.
     */
    BuildingDataSource() {

        perSite = true;
        suffix = "_buildings_";
        networkErrorCode = 1009;
        offlineErrorCode = 1010;
        url = SyncUrls.buildBuildingsUrl(null, null);
    }

    @Override
    protected final void startLoad(@NonNull OnMPDataReadyListener<BuildingCollection> listener) {
        // The base loadData chooses between memory, disk and network, depending on connectivity
        // and on what is already cached.
        loadData(url, listener);
    }

    @Override
    protected final BuildingCollection parseString(@NonNull String json) throws IOException, JsonIOException, JsonSyntaxException {
        // Gson returns null for JSON such as "null". That null is passed on instead of an empty
        // collection, so the base loader skips putInCache.
        ArrayList<Building> b = new Gson().fromJson(json,
                new TypeToken<ArrayList<Building>>() {}.getType()
        );

        return b != null ?
                new BuildingCollection(b)
                : null;
    }

    @Override
    protected final BuildingCollection parseStream(@NonNull InputStream stream) throws IOException, JsonIOException, JsonSyntaxException {
        ArrayList<Building> b = new Gson()
                .fromJson(new InputStreamReader(stream),
                        new TypeToken<ArrayList<Building>>() {}.getType()
                );
        // A null result here makes the base loadFromCache delete the cached file.
        return b != null ?
                new BuildingCollection(b)
                : null;
    }

    @Override
    protected final void putInCache(@NonNull BuildingCollection data) {

        // Always keys by getDataKey, whereas the base putInCache uses the no-language key when
        // perSite is false. Since perSite is true here, the two agree.
        final String key = QuadaRix.getDataKey();
        boolean updatingBuildings = false;
        BuildingCollection bc = cache.get(key);

        if (bc != null) {
            // The updating flag brackets the whole merge and is cleared only after indexBuildings.
            bc.setUpdatingCollection(true);
            List<Building> dataBuildings = data.buildings;
            // Iterate through new data list
            List<Building> bcUpdatedBuildings = new ArrayList<>(dataBuildings.size());
            final HashMap<String, Building> bcBuildings = bc.buildingsIds;

            // Walks the new list from last to first, so the merged list ends up reversed. For
            // example, new data [A, B, C] gives [C, B, A].
            for (int i = dataBuildings.size(); --i >= 0; ) {
                Building nB = dataBuildings.get(i);

                Building cb;

                // Matches by id through buildingsIds. The existing Building object is kept and its
                // fields are overwritten from the new one.
                if ((cb = bcBuildings.get(nB.getId())) != null) {
                    // Update current buildings
                    cb.administrativeId = nB.administrativeId;
                    cb.venueId = nB.venueId;

                    cb.anchor = nB.anchor;
                    cb.buildingInfo = nB.buildingInfo;
                    cb.geometry = nB.geometry;
                    cb.floors = nB.floors;
                    cb.defaultFloor = nB.defaultFloor;
                    // Every derived value is reset: the floor index goes to MAX_VALUE, and the
                    // bounding box, location, floor list and floor names go to null. None of them
                    // then reflects the old geometry or floors.
                    cb.initFloorIndex = Integer.MAX_VALUE;
                    cb.mBoundingBox = null;
                    cb.mpLocation = null;
                    cb.mFloorList = null;
                    cb.floorObjectsProcessed = false;
                    if (cb.mFloorNames != null) {
                        cb.mFloorNames = null;
                    }
                    // Matched buildings get status 2, new ones get 1 and dropped ones get 3.
                    cb.setStatusFlags(2);
                    // Add to buildings in collection that matches an existing bb
                    bcUpdatedBuildings.add(cb);
                }
                // Building is not in the current collection yet
                else {
                    nB.setStatusFlags(1);
                    bcUpdatedBuildings.add(nB);
                }
            }
            // Delete current collection list
            bc.buildings.removeAll(bcUpdatedBuildings);

            // Buildings that are missing from the new data
            if (!bc.buildings.isEmpty()) {
                // After removeAll, only buildings absent from the new data remain in the old list,
                // and each of them is marked before the clear.
                for (Building b : bc.buildings) {
                    b.setStatusFlags(3);
                }
            }

            // The same list object is emptied and refilled, so bc.buildings is never swapped for
            // another list.
            bc.buildings.clear();

            // Add all iterated buildings to the current collection
            bc.buildings.addAll(bcUpdatedBuildings);

            // Runs after the refill so it sees the merged contents.
            bc.indexBuildings();
            bc.setUpdatingCollection(false);
            updatingBuildings = true;
        }
        // If bc == null, the data will be put below like regular data
        if (!updatingBuildings) cache.put(key, data);
    }

    @Override
    protected final void clearCache() {
        // cancel() sets cache to null, so there is nothing to release after cancelling.
        if (cache != null) {
            for (Map.Entry<String, BuildingCollection> set : cache.entrySet()) {
                // Trigger each List in the cache for removal
                BuildingCollection bc = set.getValue();
                // Drops each building's floor list and names and resets floorObjectsProcessed
                // before the map itself is cleared.
                for (int i = bc.buildings.size(); --i >= 0; ) {
                    Building b = bc.buildings.get(i);
                    if (b.mFloorList != null) {
                        b.mFloorList.clear();
                        b.mFloorList = null;
                    }
                    b.floorObjectsProcessed = false;

                    if (b.mFloorNames != null) {
                        b.mFloorNames.clear();
                        b.mFloorNames = null;
                    }
                }
            }

            cache.clear();
        }
    }
}

/*
 * Loads the category list as JSON through CachedDataLoader and parses it with Gson into a
 * CategoryCollection. Caching, disk and network fallback, and listener reporting come from the
 * base class unchanged. A newly loaded collection therefore simply replaces the old one under the
 * current data key.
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

////////////////////////////////////////////////////////////////////////////////
//  Category Data Source
//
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
//
////////
final class CategoryDataSource extends CachedDataLoader<CategoryCollection> {

    /**
     * The base loader uses codes 1011 and 1012 for network and offline failures. Because perSite
     * is true, the memory cache is keyed by getDataKey.
     */
    CategoryDataSource() {

        perSite = true;
        suffix = "_categories_";
        networkErrorCode = 1011;
        offlineErrorCode = 1012;

        url = SyncUrls.buildCategoriesUrl(null, null);
    }

    @Override
    protected final void startLoad(@NonNull OnMPDataReadyListener<CategoryCollection> listener) {
        loadData(url, listener);
    }

    @Override
    protected final CategoryCollection parseString(@NonNull String json) throws IOException, JsonIOException, JsonSyntaxException {
        // A null from Gson, for example for the JSON text "null", is returned as is rather than
        // wrapped in an empty collection.
        ArrayList<Category> c = new Gson()
                .fromJson(json,
                        new TypeToken<ArrayList<Category>>() {}.getType()
                );
        return c != null ?
                new CategoryCollection(c)
                : null;
    }

    @Override
    protected final CategoryCollection parseStream(@NonNull InputStream stream) throws IOException, JsonIOException, JsonSyntaxException {
        ArrayList<Category> c = new Gson()
                .fromJson(new InputStreamReader(stream),
                        new TypeToken<ArrayList<Category>>() {}.getType()
                );
        // A null returned here makes the base loadFromCache delete the cached file.
        return c != null ?
                new CategoryCollection(c)
                : null;
    }
}

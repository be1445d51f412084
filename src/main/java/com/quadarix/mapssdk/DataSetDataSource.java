/*
 * Loads the dataset description as a single JSON object, not a list, and parses it straight into a
 * DataSet with Gson. Loading, memory and disk caching, and error reporting are inherited from
 * CachedDataLoader without overrides.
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

////////////////////////////////////////////////////////////////////////////////
//  Dataset Data Source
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
final class DataSetDataSource extends CachedDataLoader<DataSet> {

    /**
     * Unlike the building and category sources, the url is built from the API key. The error codes
     * 10 and 11 match the base class defaults.
     */
    DataSetDataSource() {

        this.suffix = "_dataset_";
        this.perSite = true;
        this.networkErrorCode = 10;
        this.offlineErrorCode = 11;
        this.url = SyncUrls.buildDatasetUrl(QuadaRix.getAPIKey());
    }

    @Override
    protected final void startLoad(@NonNull OnMPDataReadyListener<DataSet> listener) {
        loadData(url, listener);
    }

    @Override
    protected final DataSet parseString(@NonNull String json) throws IOException, JsonIOException, JsonSyntaxException {
        // There is no wrapper collection, so Gson's result is returned directly, null included.
        return new Gson().fromJson(json,
                new TypeToken<DataSet>() {}.getType()
        );
    }

    @Override
    protected final DataSet parseStream(@NonNull InputStream stream) throws IOException, JsonIOException, JsonSyntaxException {
        // When the cached file parses to null, loadFromCache deletes the file and reports no disk
        // data.
        return new Gson()
                .fromJson(new InputStreamReader(stream),
                        new TypeToken<DataSet>() {}.getType()
                );
    }
}

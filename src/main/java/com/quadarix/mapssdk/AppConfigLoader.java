/*
 * Loads the app configuration through the shared CachedDataLoader machinery. The constructor sets
 * the inherited loader settings. startLoad hands the stored url and the listener to loadData.
 * parseStream and parseString each turn JSON, from a stream or a string, into an AppConfig with
 * Gson.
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

final class AppConfigLoader extends CachedDataLoader {

    AppConfigLoader() {
        suffix = "_appconfig_";
        perSite = true;
        networkErrorCode = 1003;
        offlineErrorCode = 1004;
        // The url is built once here, with both arguments null, and startLoad reuses it on every
        // load.
        url = SyncUrls.buildAppConfigUrl(null, null);
    }

    @Override
    protected final Object parseStream(@NonNull InputStream in) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();
        return (AppConfig) gson.fromJson(new InputStreamReader(in), new TypeToken<AppConfig>() { }.getType());
    }

    @Override
    protected final Object parseString(@NonNull String in) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();
        return (AppConfig) gson.fromJson(in, new TypeToken<AppConfig>() { }.getType());
    }

    @Override
    protected final void startLoad(@NonNull OnMPDataReadyListener listener) {
        loadData(url, listener);
    }
}

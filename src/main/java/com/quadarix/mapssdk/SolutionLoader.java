/*
 * Loads the solution as JSON through CachedDataLoader, set up here as not per-site, with its own
 * cache suffix, network and offline error codes, and solutions URL. startLoad passes that URL to
 * loadData. Each parse method then turns the fetched string or stream into a Solution stamped with
 * the current API key.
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

/**
 *
 * A loader for the QuadaRix solution
 *
 */

final class SolutionLoader extends CachedDataLoader {

    SolutionLoader() {
        perSite = false;
        suffix = "_solutions";
        networkErrorCode = 1001;
        offlineErrorCode = 1002;
        url = SyncUrls.buildSolutionsUrl(null);
    }

    @Override
    protected final void startLoad(@NonNull final OnMPDataReadyListener aListener) {
        loadData(this.url, aListener);
    }

    @Override
    protected final Object parseString(@NonNull final String s) throws IOException, JsonIOException, JsonSyntaxException {
        final Solution solution = (new Gson()).fromJson(s, new TypeToken<Solution>(){}.getType());
        // The mId is set from the API key active at parse time, which ties the parsed solution to
        // that key.
        solution.mId = QuadaRix.getCurrentApiKey();
        return solution;
    }

    @Override
    protected final Object parseStream(@NonNull final InputStream s) throws IOException, JsonIOException, JsonSyntaxException {
        // Same as parseString, but Gson reads the JSON straight from the stream.
        final Solution solution = (new Gson()).fromJson(new InputStreamReader(s), new TypeToken<Solution>(){}.getType());
        solution.mId = QuadaRix.getCurrentApiKey();
        return solution;
    }

}

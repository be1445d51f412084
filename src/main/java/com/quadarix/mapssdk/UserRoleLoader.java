/*
 * Loads the per-site list of user roles through CachedDataLoader. It parses the JSON array into
 * UserRole objects from either a string or a stream.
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
import java.util.List;

final class UserRoleLoader extends CachedDataLoader {

    /**
     * CachedDataLoader reads these settings; the URL is built once, with null arguments, when the
     * loader is constructed.
     */
    UserRoleLoader() {
        this.perSite = true;
        this.suffix = "_userroles_";
        this.networkErrorCode = 1038;
        this.offlineErrorCode = 1039;
        this.url = SyncUrls.buildAppUserRolesUrl(null, null);
    }

    @Override
    protected void startLoad(@NonNull OnMPDataReadyListener listener) {
        loadData(url, listener);
    }

    @Override
    protected Object parseString(@NonNull String data) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();
        // Returns the parsed list, or null when Gson yields null for the input.
        return (List<UserRole>)gson.fromJson(data, new TypeToken<ArrayList<UserRole>>() {}.getType());
    }

    @Override
    protected Object parseStream(@NonNull InputStream stream) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();
        return (List<UserRole>)gson.fromJson(new InputStreamReader(stream), new TypeToken<ArrayList<UserRole>>() {}.getType());
    }
}

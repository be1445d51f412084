/*
 * Callback that is handed the original request, a nullable JSON string, a response code and an
 * error text.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

public interface UriLoaderListener {

    void onResult(@Nullable HttpRequest originalRequest, @Nullable String json, int responseCode, @Nullable String error);
}

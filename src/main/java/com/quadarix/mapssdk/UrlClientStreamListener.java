/*
 * Callback that is handed the original request, a nullable input stream, a response code and an
 * error text.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.io.InputStream;

interface UrlClientStreamListener {
    void onResult(@Nullable HttpRequest originalRequest, @Nullable InputStream inputStream, int responseCode, @Nullable String error);
}

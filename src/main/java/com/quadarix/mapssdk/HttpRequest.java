package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Request specification made by Builder. build(gw) turns it into the HTTP library's request
 * object.
 */
final class HttpRequest
{
    String url;
    File cacheFile; // file reference in the cache directory
    String cacheKey;
    boolean cacheable;
    String lastModified;

    HttpMethod method = HttpMethod.GET;
    String body;
    ContentType contentType;
    Map<String, String> headers;

    /**
     * Builds up the request object with HTTP headers based on the request specification.
     *
     * @return A request specification object
     */
    final Request build(@Nullable final MPGateway gw)
    {
        String preparedURL = url;
        Request.Builder requestBuilder = new Request.Builder();
        // A body is created for every method but attached only for POST, or for DELETE with a
        // body. contentType must be set; Builder.build() defaults it to JSON.
        RequestBody requestBody = RequestBody.create((this.body == null ? "" : this.body),
                okhttp3.MediaType.get(contentType.mimeType));

        if (gw != null)
        {
            // Only URLs on the default sync host get their host replaced by gw.backendUrls[0]. All
            // SyncUrls builders produce such URLs. Other URLs pass through unchanged.
            if (url.startsWith("https://api.venue-data.example"))
                preparedURL = preparedURL.replace("https://api.venue-data.example", gw.backendUrls[0]);

            if (gw.sessionToken != null)
                this.headers.put("X-Session-Token", gw.sessionToken);
        }

        switch (this.method)
        {
            case POST:
                requestBuilder.post(requestBody);
                break;

            case DELETE:
                // DELETE has hasBody == false, so Builder.build() lets body be null. A payload is
                // sent only when one was set.
                if (this.body != null)
                    requestBuilder.delete(requestBody);
                else
                    // Flow into delete without payload.
                    requestBuilder.delete();
                break;

            default:
                // SDK default is HTTP GET method.
                requestBuilder.get();
                break;
        }

        requestBuilder.url(preparedURL);
        // cacheKey is "" unless the Builder was given another value.
        requestBuilder.tag(this.cacheKey);

        requestBuilder.headers(okhttp3.Headers.of(this.headers));

        return requestBuilder.build();
    }

    private HttpRequest()
    {
    }

    /**
     * The HTTP request builder.
     */
    static final class Builder
    {
        private final String url;
        String cacheKey = "";
        private File cacheFile = null;
        String lastModified = null;
        HttpMethod method;
        ContentType contentType;
        String body;
        private Map<String, String> headers = new HashMap<>();

        /**
         * Constructs a new HttpRequest Builder for the given request URL.
         *
         * @param url The server-side URL to that the request should target.
         */
        public Builder(@NonNull final String url)
        {
            this.url = url;
        }

        /**
         * Configure the request payload cache location
         *
         * @param cacheDir   The directory to store the files in
         * @param filePrefix The file name
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @NonNull
        public final Builder setCacheDir(@NonNull final String cacheDir, @Nullable final String filePrefix)
        {
            this.cacheFile = FileManager.getInstance().getFile(cacheDir, filePrefix);

            return this;
        }

        /**
         * Build the request using the specification passed to the builder.
         *
         * @return A new HttpRequest object that can be executed over HTTP
         * @throws IllegalStateException if no URL was set
         * @throws IllegalArgumentException if the method requires a body and none was set
         */
        @NonNull
        public final HttpRequest build()
        {
            // Null and empty URLs are both rejected.
            if (TextUtils.isEmpty(this.url))
                throw new IllegalStateException("A url must be set");

            // Set default method if none was configured by the builder.
            if (method == null)
                method = HttpMethod.GET;

            // Set default content type if none was configured by the builder.
            if (contentType == null)
                contentType = ContentType.JSON;

            // The HTTP verb could have the body as optional.
            if (method.hasBody && body == null)
                throw new IllegalArgumentException("The method: " + method.name() + "requires a " +
                        "body, but none was set");

            headers.put("Accept-Encoding", "gzip");
            headers.put("QuadaRix-SDK-Version", "Android/3.11.2");

            if (this.cacheFile != null)
            {
                String cacheFileTimestamp = FileManager.getInstance().getFileTimestamp(cacheFile);
                // An empty timestamp adds no conditional header.
                if (!cacheFileTimestamp.isEmpty())
                    headers.put("If-Modified-Since", cacheFileTimestamp);
            }

            // Put after the cache-file timestamp, so an explicit lastModified overrides it.
            if (this.lastModified != null)
                headers.put("If-Modified-Since", lastModified);

            HttpRequest ret = new HttpRequest();

            ret.url = this.url;
            ret.cacheKey = this.cacheKey;
            ret.cacheFile = this.cacheFile;
            ret.lastModified = this.lastModified;

            ret.method = this.method;
            ret.body = this.body;
            ret.contentType = this.contentType;

            // The map is handed over, not copied. Changes made later through either object show in
            // both.
            ret.headers = this.headers;

            return ret;
        }
    }

    /**
     * A {@code Payload-MIME-type} enumerator.
     */
    enum ContentType
    {

        JSON("application/json");

        final String mimeType;

        /**
         * Creates a new content type
         *
         * @param key The key is the MIME type
         */
        ContentType(String key)
        {
            this.mimeType = key;
        }
    }

    /**
     * HTTP methods supported by requests.
     */
    enum HttpMethod
    {

        GET(false),
        POST(true),
        /**
         * false makes the body optional; build(gw) sends one only if set.
         */
        DELETE(false);

        /** Whether the method requires a request body. */
        final boolean hasBody;

        /**
         * Creates a new HTTP method with a determined request payload body.
         *
         * @param hasBody Indicator
         */
        HttpMethod(boolean hasBody)
        {
            this.hasBody = hasBody;
        }
    }
}

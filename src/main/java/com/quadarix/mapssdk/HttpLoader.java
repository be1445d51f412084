/*
 * Sends HTTP requests through one shared, lazily built OkHttp client and passes the results to
 * listener callbacks. load and loadStream check the URL, post the work to the network thread and
 * enqueue the call asynchronously. load also reads the body into a string, writing it to the
 * request's cache file first when one is set. downloadBytes blocks its caller, and ping blocks the
 * network thread. Requests are built with the gateway held in a static field, which resolveGateway
 * fetches and installs. Every response passes through an interceptor that turns error codes into
 * 206.
 */
package com.quadarix.mapssdk;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.quadarix.mapssdk.errors.MIError;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import com.quadarix.mapssdk.HttpRequest.HttpMethod;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Provides static network methods for retrieving files from URLs
 */
final class HttpLoader {

    static final String TAG = "cs";
    /**
     * Passed to HttpRequest.build for each request and checked for the ping session token; null
     * until setGateway runs.
     */
    private static MPGateway gateway;

    /**
     * Shared monitor, so readString and saveResponse never run at the same time, even for
     * different requests.
     */
    private static final Object lock = new Object();

    /**
     * Timeouts applied the next time the client is built; while null, OkHttp's own defaults apply.
     */
    private static MPNetworkOptions networkOptions;

    /**
     * getHttpClient adds this to the client, so every call made here sees rewritten error codes.
     */
    private static final Interceptor errorRewriteInterceptor = chain -> rewriteErrorResponse(chain);

    private HttpLoader() {}

    // Error responses are passed on as 206 with the original code in the "Original-response-code" header
    private static Response rewriteErrorResponse(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        int responseCode = response.code();
        // Example: a 404 reply reaches callers as code 206 with the header Original-response-code:
        // 404. The 200/201 checks in openStream and onResponse then treat it as having no body, so
        // the listener receives 206, not 404.
        if (responseCode >= 400) {
            response = response.newBuilder()
                    .code(206)
                    .addHeader("Original-response-code", String.valueOf(responseCode))
                    .build();
        }
        return response;
    }

    /**
     * private instance of the http client
     */
    private static OkHttpClient httpClient;

    /**
     * Http client accessor
     * @return {@link OkHttpClient }
     */
    @NonNull
    @VisibleForTesting
    private static OkHttpClient getHttpClient() {

        // Built on first use and cached until setNetworkOptions clears it.
        OkHttpClient client = httpClient;
        if (client == null) {
            OkHttpClient.Builder httpClientBuilder;
            // API level 21 and below get a builder with an explicitly set SSL socket factory and
            // hostname verifier; newer levels use OkHttp's defaults.
            if (android.os.Build.VERSION.SDK_INT <= 21) {
                httpClientBuilder = createTrustAllClientBuilder();
            } else {
                httpClientBuilder = new OkHttpClient.Builder();
            }

            if (networkOptions != null) {
                // networkOptions.b feeds the connect timeout and networkOptions.a the read
                // timeout, both read as milliseconds.
                httpClientBuilder.connectTimeout(networkOptions.b, TimeUnit.MILLISECONDS);
                httpClientBuilder.readTimeout(networkOptions.a, TimeUnit.MILLISECONDS);
            }
            httpClientBuilder.addInterceptor(errorRewriteInterceptor);

            client = httpClientBuilder.build();
            httpClient = client;
        }
        return client;
    }

    /**
     * Simple wrapper over executeRequest.
     * Allows for GET and POST to call with {@link UriLoaderListener}
     * @param request {@link HttpRequest}
     * @param listener {@link UriLoaderListener}
     */
    private static void executeUri(@NonNull HttpRequest request, @Nullable final UriLoaderListener listener) {

        // This callback runs before onResponse closes the body, so the stream must be fully
        // consumed here by saveResponse or readString; is is null for any code other than 200 or
        // 201.
        executeRequest(request, (req, is, responseCode, fts) -> {

            boolean writtenToDisk = false;
            // Check if we should save the response to disk
            String host = "https://"+ request.url.split("/")[2];
            // Responses from that one API host whose URL carries appUserRoleIds are only read into
            // memory, never written to disk.
            boolean dontWriteToDisk = host.equals("https://api.quadarix.com") && request.url.contains("&appUserRoleIds=");
            if (request.cacheFile != null && is != null && !dontWriteToDisk) {
                // The HTTP code is replaced by the outcome of the save: 200 if FileManager wrote
                // the file, 404 if not.
                responseCode = saveResponse(is, request.cacheFile, fts);
                writtenToDisk = true;
            }

            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(TAG, "Response from: "+request.url+" ResponseCode : "+responseCode+" WrittenToDisk: "+writtenToDisk);
            }

            String responseStr = null;
            if (!writtenToDisk) {
                responseStr = readString(is);
            } else {
                try {
                    // The body was drained into the cache file, so the string is read back from
                    // disk; if the file cannot be opened, responseStr stays null.
                    responseStr = readString(new FileInputStream(request.cacheFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                // Failures arrive here with responseStr null and either the code from onFailure or
                // the interceptor's 206.
                listener.onResult(request, responseStr, responseCode, fts);
            }
        });
    }

    /**
     * Wraps executeUri
     * @param request {@link HttpRequest}
     * @param listener {@link UriLoaderListener}
     */
    private static void enqueueGet(@NonNull HttpRequest request, @Nullable final UriLoaderListener listener) {

        executeUri(request, listener);
    }

    private static void enqueueGetStream(@NonNull HttpRequest request, @Nullable final UrlClientStreamListener listener) {

        // Stream variants skip caching and string reading; the listener gets the raw or gunzipped
        // stream, which is closed as soon as onResult returns.
        executeRequest(request, listener);
    }

    private static void enqueuePost(@NonNull HttpRequest request, @Nullable final UriLoaderListener listener) {

        executeUri(request, listener);
    }

    private static void enqueuePostStream(@NonNull HttpRequest request, @Nullable final UrlClientStreamListener listener) {

        executeRequest(request, listener);
    }

    /**
     * Builds a client whose SSL context holds the first X509TrustManager from the platform's
     * default factory; any exception surfaces from getHttpClient as a RuntimeException.
     */
    private static OkHttpClient.Builder createTrustAllClientBuilder() {

        try {

            // Use the platform's default trust manager to validate certificate chains
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            X509TrustManager x509TrustManager = null;
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (x509TrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] { x509TrustManager }, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
            // Host names are checked by HttpsURLConnection's default verifier through
            // verifyAnyHost.
            builder.hostnameVerifier((hostname, session) -> verifyAnyHost(hostname, session));

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean verifyAnyHost(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Runs the call synchronously on the calling thread and returns the body stream only for code
     * 200. Any other code, or an IOException, yields null. The caller owns the returned stream and
     * must close it to release the connection.
     */
    @Nullable
    private static InputStream openStream(@NonNull HttpRequest request) {

        InputStream responseStream = null;
        try {
            Request okRequest = request.build(gateway);

            Response okResponse = getHttpClient().newCall(okRequest).execute();
            if (okResponse.code() == 200) {
                //Origin server might have gzipped the response
                String contentEncoding = okResponse.header("Content-Encoding");

                InputStream is = null;
                ResponseBody okResponseBody = okResponse.body();
                if (okResponseBody != null) {
                    is = new BufferedInputStream(okResponse.body().source().inputStream());
                }

                // Lower-casing with Locale.ROOT keeps the match independent of the device locale,
                // so GZIP and gzip both match.
                if (contentEncoding!=null && contentEncoding.toLowerCase(Locale.ROOT).contains("gzip")) {
                    try {
                        // GZIPInputStream reads the gzip header when it is built, so a malformed
                        // body throws here; the response is closed and null is returned.
                        responseStream = new GZIPInputStream(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                        okResponse.close();
                    }
                } else {
                    responseStream = is;
                }
            } else {
                okResponse.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseStream;
    }

    static void setNetworkOptions(@NonNull MPNetworkOptions options) {
        networkOptions = options;
        // Clearing the client makes getHttpClient rebuild it with the new timeouts on the next
        // request; calls already running keep the old client.
        httpClient = null;
    }

    static void ping(@NonNull String url, @NonNull PingResultListener listener) {

        // The round trip is timed on the network thread, and the listener is called there; if the
        // request fails, the listener is not called.
        ThreadManager.postToNetworkThread(() -> executePing(url, listener));
    }

    private static void setGateway(@NonNull MPGateway _gateway) {
        if (dbglog.isDeveloperMode()) {
            dbglog.Log(TAG, "Setting new MPGateway for UrlClient");
        }
        gateway = _gateway;
    }

    @Nullable
    static MPGateway getGatewayInstance() { return gateway; }

    /**
     * Fetches the QuadaRix Gateway with a given Solution ID
     */
    static void resolveGateway(String solutionId, final OnResultReadyListener listener) {

        // The {solutionId} placeholder is expanded, so solution abc gives apiURL/abc/api, and that
        // URL also serves as the cache key.
        HashMap<String, String> fields = new HashMap<>(1);

        final String MI_GATEWAY_URL = BuildConfig.apiURL + "/{solutionId}/api";
        final String key = "solutionId";

        fields.put(key, solutionId);
        URITemplate uriTemplate = new URITemplate();
        uriTemplate.setTemplate(MI_GATEWAY_URL);
        String requestUrl = uriTemplate.generate(fields);

        HttpRequest.Builder requestBuilder = new HttpRequest.Builder(requestUrl);
        requestBuilder.cacheKey = requestUrl;
        HttpRequest request = requestBuilder.build();

        // The listener is called with null once the response is handled, whether or not a gateway
        // was parsed; if load drops the URL as invalid, the listener is never called.
        load(request, (req, data, responseCode, timestamp) -> {

            if (data != null) {
                final MPGateway resolvedGateway = new Gson().fromJson(data, MPGateway.class);
                // The gateway is installed twice: right away so requests can use it, then again
                // once BackendSelector.sortUrls calls back, whatever error it reports.
                if (resolvedGateway != null) {
                    // Update UrlClient gateway
                    setGateway(resolvedGateway);
                    // Sort the urls of the resolved gateway, then set it once more
                    BackendSelector.sortUrls(resolvedGateway, error -> cacheGateway(resolvedGateway, error));
                } else if (dbglog.isDeveloperMode()){
                    dbglog.LogW(TAG,"Error in gateway resolving");
                }
            }

            listener.onResultReady(null);
        });
    }

    private static void cacheGateway(MPGateway resolvedGateway, MIError error) {

        setGateway(resolvedGateway);
    }

    /**
     * Initiate downloading content from a url given a HttpRequest and calls its listener when the
     * content is available.
     */
    static void load(@NonNull HttpRequest request, @Nullable final UriLoaderListener listener) {
        // Invalid URLs and methods other than GET, DELETE and POST are dropped, and the listener
        // is never called; GET and DELETE share the GET path.
        if (URLUtil.isValidUrl(request.url)) {
            if (request.method == HttpMethod.GET || request.method == HttpMethod.DELETE) {
                ThreadManager.postToNetworkThread(() -> enqueueGet(request, listener));
            } else if (request.method == HttpMethod.POST ) {
                ThreadManager.postToNetworkThread(() -> enqueuePost(request, listener));
            }
        }
    }

    /**
     * Initiate downloading content from a url given a HttpRequest and calls its listener with an InputStream
     * when the content is available.
     * @param request {@link HttpRequest}
     * @param listener {@link UrlClientStreamListener}
     */
    static void loadStream(@NonNull HttpRequest request, @Nullable final UrlClientStreamListener listener) {

        // Same dispatch rules as load, but the listener gets the stream itself and must finish
        // reading it inside onResult.
        if (URLUtil.isValidUrl(request.url)) {

            if (request.method == HttpMethod.GET || request.method == HttpMethod.DELETE) {
                ThreadManager.postToNetworkThread(() -> enqueueGetStream(request, listener));
            } else if (request.method == HttpMethod.POST) {
                ThreadManager.postToNetworkThread(() -> enqueuePostStream(request, listener));
            }
        }
    }

    @Nullable
    static byte[] downloadBytes(@NonNull HttpRequest request) {

        byte[] result = null;
        // Returns null when openStream gives null (any code but 200, or a network error) or when
        // reading fails.
        InputStream is = openStream(request);
        if (is != null) {
            try {
                // Use a ByteArrayOutputStream as a buffer to write data into
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                // The size of a byte buffer
                final int BUFFER_SIZE = 1024 * 4;
                // Large enough byte buffer
                byte[] buffer = new byte[BUFFER_SIZE];

                // Each read takes at most 4096 bytes, so a 10,000-byte body needs at least three
                // reads.
                InputStream stream = new BufferedInputStream(is, BUFFER_SIZE);

                //Read bytes from the input stream into the byte buffer
                int bytesRead;
                while((bytesRead = stream.read(buffer)) != -1) {
                    //Write bytes from the byte buffer into the output stream
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();
                output.close();
                // Closing the outer stream also closes is and the OkHttp body beneath it.
                stream.close();

                result = output.toByteArray();

            } catch (IOException e) {
                e.printStackTrace();
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    private static void executePing(String url, PingResultListener listener) {

        // A plain GET carrying the gzip and SDK version headers, plus the session token when a
        // gateway with one is set; it does not go through HttpRequest.build.
        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        headersBuilder.add("Accept-Encoding", "gzip");
        headersBuilder.add("QuadaRix-SDK-Version", "Android/3.11.2");
        if (gateway != null && gateway.sessionToken != null) {
            headersBuilder.add("X-Session-Token", gateway.sessionToken);
        }
        okhttp3.Headers okHeaders = headersBuilder.build();

        Request.Builder request = new Request.Builder()
                .url(url)
                .headers(okHeaders)
                .get();

        Request  baseRequest = request.build();

        new Request.Builder(baseRequest).build();
        try {
            Response response = getHttpClient().newCall(baseRequest).execute();
            // The time between OkHttp's send and receive timestamps; for example, sent at 1000 ms
            // and received at 1085 ms gives 85. Body download time is not counted.
            long duration = (long) (response.receivedResponseAtMillis() - response.sentRequestAtMillis());
            response.close();
            listener.onPingResult((int)(duration));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void executeRequest(@NonNull HttpRequest request, @Nullable final UrlClientStreamListener listener) {

        // The request is built outside the try, so an exception from request.build reaches the
        // caller instead of becoming a 503.
        Request okRequest = request.build(gateway);

        try {
            getHttpClient().newCall(okRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String logMessage ="";

                    int responseCode = 0;
                    // Only the exact UnknownHostException class maps to 404; subclasses fall
                    // through to the message checks. Example: a message of "timeout" gives 408,
                    // while a cancelled call on a cacheable request keeps code 0.
                    if (e.getClass() == UnknownHostException.class) {
                        responseCode = 404;
                        logMessage = "UnknownHostException for " + request.url;
                    } else if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("canceled")) {
                        if (!request.cacheable){
                            responseCode = 502;
                            logMessage = "Unexpected Canceled call: " + request.url;
                        }
                    } else if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("timeout")) {
                        responseCode = 408;
                        logMessage = "Connection timed out";
                    } else {
                        responseCode = 400;
                        logMessage = "Unknown error: " + e.getMessage();
                    }

                    if (dbglog.isDeveloperMode()){
                        dbglog.LogW(TAG, logMessage);
                    }

                    if(listener != null){
                        listener.onResult(request, null,  responseCode, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                    InputStream responseStream = null;

                    int code = response.code();
                    String fileTimestamp = null;

                    if (code == 200 || code == 201) {
                        //Origin server might have gzipped the response
                        String contentEncoding = response.header("Content-Encoding");

                        InputStream is = null;
                        ResponseBody okResponseBody = response.body();
                        if (okResponseBody != null) {
                            is = new BufferedInputStream(response.body().source().inputStream());
                        }

                        if (contentEncoding!=null && contentEncoding.toLowerCase(Locale.ROOT).contains("gzip")) {
                            // A malformed gzip header throws out of onResponse before the listener
                            // is called; the finally block still closes the body.
                            responseStream = new GZIPInputStream(is);
                        } else {
                            responseStream = is;
                        }
                        // Last-Modified is passed on as the timestamp that saveResponse puts on
                        // the cache file.
                        fileTimestamp = response.header("Last-Modified");
                    }

                    if (listener!=null) {
                        listener.onResult(request, responseStream, code, fileTimestamp);
                    }

                    } finally {
                    // Because the body is closed after onResult returns, listeners must read
                    // synchronously; a stream kept for later is already closed.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    }
                }
            });
        } catch(Exception e) {
            if (dbglog.isDeveloperMode()){
                dbglog.LogI(TAG, e.getMessage());
            }
            if (listener!=null) {
                // Reached only when getting the client or enqueueing throws, and reported as 503.
                listener.onResult(request, null, 503, null);
            }
        }
    }

    /**
     * Line breaks are dropped while joining, so a body of {"a":, newline, 1} becomes {"a":1}.
     * Returns null for a null stream or a read error, and closes the stream after a successful
     * read.
     */
    @Nullable
    private static String readString(@Nullable InputStream stream) {
        synchronized(lock) {
            String json = null;
            if (stream != null) {
                try {
                    StringBuilder total = new StringBuilder();
                    BufferedReader r = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }

                    stream.close();
                    json = total.toString();
                } catch (IOException e) {
                    // A failed read yields null
                }
            }
            return json;
        }
    }

    /**
     * Returns 200 when FileManager wrote the file and 404 otherwise; the timestamp, when present,
     * is applied only after a successful write.
     */
    private static int saveResponse(@NonNull InputStream inputStream, @NonNull File file, String timestamp) {
        synchronized(lock) {
            File result = null;
            FileManager fm = FileManager.getInstance();
            result = fm.writeStream(file, inputStream);
            if (result != null)  {
                if(timestamp != null) {
                    FileManager.getInstance().setFileTimestamp(result, timestamp);
                }
            }

            return result != null ? 200 : 404;
        }
    }

}

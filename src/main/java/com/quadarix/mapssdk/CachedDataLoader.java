package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.quadarix.mapssdk.errors.MIError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Memory cache keyed by data key, a disk cache file and a network fetch. Subclasses supply the
 * URL, suffix, parsers and error codes.
 */
abstract class CachedDataLoader<T> {

    public static final String TAG = "l";

    protected OnMPDataReadyListener<T> listener;

    protected boolean perSite = true;
    private boolean cancelled;

    protected String suffix;
    protected int offlineErrorCode = 11;
    protected int networkErrorCode = 10;

    protected HashMap<String, T> cache = new HashMap<>(1);

    protected String url;

    protected long cachedLength;

    /**
     * Results arriving after cancel() are dropped.
     */
    protected final void notifyListener(@Nullable T data, @Nullable MIError error) {
        // Only report onMPDataReady if the data source has not been cancelled
        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            listener.onMPDataReady(data, error);
        }
    }

    /**
     * Parses the disk file and returns null when there is none. A null parse result deletes the
     * file. On a parse failure it records the length, waits 10 ms and retries if the file grew. If
     * it did not grow, the file is deleted. An interrupted sleep retries at once.
     */
    @Nullable
    protected final T loadFromCache() {

        String cachePath;
        InputStream stream;
        T data = null;

        while(true) {

            cachePath = getCachePath();
            stream = null;

            if (FileManager.getInstance().fileExists(cachePath, null)) {
                stream = FileManager.getInstance().openFileStream(cachePath, null);
            }

            // If the InputStream is null, we've gotten a non-existing file
            if (stream == null) {
                return null;
            }

            try {
                data = parseStream(stream);

                stream.close();
                stream.close();

                if (data == null) {
                    FileManager.getInstance().deleteFile(cachePath, null);
                }

                // Data found
                return data;

            } catch (IOException | JsonIOException | JsonSyntaxException e) {
                cachedLength = FileManager.getInstance().getFile(cachePath, null).length();

                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    continue;
                }

                if (cachedLength >= FileManager.getInstance().getFile(cachePath, null).length()) {
                    FileManager.getInstance().deleteFile(cachePath, null);
                    // File has not received more bytes: It is corrupted and deleted
                    return null;
                }

            }
        }
        // Not reachable
    }

    @NonNull
    protected String getCachePath() {
        String image = ImageFileNames.getFileName(url);
        boolean isImage = false;
        String[] split = image.split("_");

        if (split.length > 0) {
            switch(split[split.length-1].toLowerCase()) {
                case "jpeg":
                case "jpg":
                case "png":
                case "gif":
                case "bmp":
                case "tiff":
                case "tif":
                    isImage = true;
                    break;
                default:
                    isImage = false;
                    break;
            }
        }
        return !isImage
                ? QuadaRix.getCurrentApiKey() + File.separator + image
                : QuadaRix.getCurrentApiKey() + File.separator + "images" + File.separator + image;
    }

    // Stop cache from storing coming data
    protected final synchronized void cancel() {
        this.cancelled = true;
        this.cache = null;
    }

    protected final synchronized boolean isCancelled() {
        return this.cancelled;
    }

    protected boolean hasCachedFile() {
        return FileManager.getInstance().fileExists(getCachePath(), null);
    }

    /**
     * Returns the cached file's timestamp, used as the lastModified value of requests, or null
     * when there is no file.
     */
    protected final String readCachedFile() {

        if (!hasCachedFile()) return null;

        final File file = FileManager.getInstance().getFile(getCachePath(), null);
        return FileManager.getInstance().getFileTimestamp(file);
    }

    // Methods that concrete classes must supply
    // Parse string data from cache or network into concrete object type
    protected abstract void startLoad(@NonNull OnMPDataReadyListener<T> listener);
    protected abstract T parseString(@NonNull String data) throws IOException, JsonIOException, JsonSyntaxException;
    protected abstract T parseStream(@NonNull InputStream streamReader) throws IOException, JsonIOException, JsonSyntaxException;

    @Nullable
    protected T getCachedData() {
        // Per-site data is keyed with language, and other data with the language-free key.
        final String key = perSite ? QuadaRix.getDataKey() : QuadaRix.getDataKeyNoLanguage();
        return cache.get(key);
    }

    protected void clearCache() {
        if (cache != null) cache.clear();
    }

    /**
     * Online with disk data only: fetch. Online with both: serve from memory. Online with no disk
     * data: fetch. Offline: disk data, or the offline error. Checking disk availability fully
     * parses the file.
     */
    protected void loadData(final String url, final OnMPDataReadyListener<T> listener) {
        // Only accept listener and start loading data if the data source has not been cancelled
        if (isCancelled()) return;

        this.listener = listener;
        final boolean diskCacheAvailable = loadFromCache() != null;
        final boolean memCacheAvailable = getCachedData() != null;

        if (MPConnectivityUtils.isOnline()) {

            if (diskCacheAvailable && !memCacheAvailable) {
                // load freshest disk data, then check network
                fetchFromNetwork(url, false, true);
            } else if (diskCacheAvailable) {
                loadCachedOrFetch(url, true, true);
            } else {
                // Network only
                fetchFromNetwork(url, memCacheAvailable, false);
            }
        } else {
            if (diskCacheAvailable) {
                // Disk cache
                loadCachedOrFetch(url, memCacheAvailable, true);
            } else {
                if (dbglog.isDeveloperMode()) dbglog.LogI(TAG, "No offline data available and no connection");
                // offline only
                notifyListener(null, new MIError(offlineErrorCode));
            }
        }
    }

    protected final void loadCachedOrFetch(final String url, final boolean hasMemCache, final boolean hasDiskCache) {

        if (!hasDiskCache && !hasMemCache) {
            notifyListener(null, new MIError(offlineErrorCode));
            return;
        }

        T data = getCachedData();

        if (data == null) {
            data = loadFromCache();

            // When this.url was switched to one with appUserRoleIds, disk data is skipped and the
            // current URL fetched.
            if (!url.equals(this.url) && this.url.contains("appUserRoleIds")) {
                // if url.contains appUserRoles, then fetch with that url instead,
                // ignoring the cached disk data
                fetchFromNetwork(this.url, hasMemCache, hasDiskCache);
                return;
            }
            if (data != null) {
                this.putInCache(data);
            } else {
                // If neither disk data or memory data is available, attempt getting
                // data freshly from the network.
                fetchFromNetwork(url, hasMemCache, hasDiskCache);
            }
        }


        // Also runs right after starting a network fetch, so the listener may first receive null
        // with no error.
        notifyListener(data, null);
    }

    protected void fetchFromNetwork(final String url, final boolean hasMemCache, final boolean hasDiskCache) {
        final HttpRequest.Builder builder = new HttpRequest.Builder(url);

        // Sending the cached file's timestamp lets the server answer 304.
        if (readCachedFile() != null) {
            builder.lastModified = readCachedFile();
        }

        builder.setCacheDir(ImageFileNames.getFileName(this.url), QuadaRix.getAPIKey());

        HttpLoader.load(builder.build(), (req, body, code, err) -> {

            if (this.isCancelled()) return; // ignore http response once this data source has been cancelled

            try {
                T data = null;
                MIError error = null;

                if (code == 200) { // OK
                    // A URL changed during the request discards this response and repeats the
                    // fetch with the new URL.
                    if (!url.equals(this.url)) { // Url was changed during request
                        fetchFromNetwork(this.url, hasMemCache, hasDiskCache);
                        return;
                    }

                    if (body != null && !JSONUtil.isEmpty(body)) {
                        data = parseString(body);
                    }

                    // make sure the data was actually handled by the put method...
                    if (data != null) {
                        this.putInCache(data);
                    }

                    // The cache is read back rather than using the parsed object, since putInCache
                    // may merge into an existing collection.
                    data = getCachedData(); // Lookup the latest data from the cache
                } else if (code == 304) { // Not modified
                    // In case used lastModified and/or etag
                    // => no error, but no data either -> use cache
                    loadCachedOrFetch(this.url, hasMemCache, hasDiskCache);
                    return;
                } else if (code == 403) { // Forbidden
                    // 403 clears SDK state and reports error 100 with the status.
                    QuadaRix.clearSdkState();
                    error = new MIError(100, code);
                } else if (400 <= code && code < 500) { // Client error
                    error = new MIError(10, code);
                    if (this.listener != null) {
                        // notify listener about the error immediately for client errors
                        this.listener.onMPDataReady(null, error);
                        return;
                    }
                } else {
                    // network request failed
                    if (!hasMemCache && !hasDiskCache) {
                        // non available in memory or on disk, report network error
                        error = new MIError(networkErrorCode, code);
                    } else if (!hasMemCache) {
                        // fetch from disk instead
                        data = loadFromCache();
                        if (data != null) {
                            this.putInCache(data);
                            data = getCachedData();
                        }
                    } else {
                        // disregard error as we have valid data in memory
                        data = getCachedData();
                    }
                }
                this.notifyListener(data, error);

            } catch (IOException | JsonIOException | JsonSyntaxException e) {
                e.printStackTrace();
                this.notifyListener(null, new MIError(networkErrorCode));
            }
        });
    }

    protected void putInCache(@NonNull T data) {
        String key = perSite ? QuadaRix.getDataKey() : QuadaRix.getDataKeyNoLanguage();

        cache.put(key, data);
    }
}

/*
 * Collects log events into packages for the current session, uploads finished packages by HTTP
 * POST, and saves unsent ones as files in a per-API-key folder for later upload. initialize must
 * run first: it starts the session, the first package and the upload URL, and logEvent drops
 * events while no package exists. When a package fills up, logEvent queues and uploads it and
 * starts a new one on the same session. flushCurrentPackage queues the last package, saves the
 * queue to disk, then uploads every stored file. A missing or disabled LoggingConfig makes uploads
 * purge the stored files instead.
 */
package com.quadarix.mapssdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class LogManager
{
    private static final String TAG = "ao";

    private static LogManager instance = null;

    private SessionInfo sessionData;

    private LogPackage currentPackage;

    private String uploadUrl = null;

    /**
     * Holds packages waiting to be sent or saved. An entry leaves after a final upload status,
     * after a successful save, or when a flush saves every entry.
     */
    private List<LogPackage> pendingPackages = new ArrayList<>();

    /**
     * Starts disabled, so nothing is sent until setConfig supplies an enabled config.
     */
    private LoggingConfig config = new LoggingConfig();

    private LogManager() { }

    static LogManager getInstance() {
        return instance != null ? instance : (instance = new LogManager());
    }

    /**
     * The current package is queued unless it is null. The pending list is cleared only if the
     * saved-file count equals its size; otherwise everything stays queued for the next flush.
     */
    final void flushCurrentPackage() {
        if (currentPackage != null) {
            // sessionEnd is written on the shared SessionInfo, so every queued package of this
            // session carries it when serialized.
            currentPackage.sessionData.sessionEnd = DateFormatUtils.currentTimestamp();
            pendingPackages.add(currentPackage);
        }
        if(!FileManager.isInitialized()) {
            dbglog.LogW(TAG, "FileManager is not initialized - skipping persisting");
        } else if(config == null || !config.eventLoggingEnabled) {
            // Logging is disabled - nothing is persisted
        } else if(QuadaRix.getAPIKey().isEmpty()){
            dbglog.LogW(TAG, "API key is not set - skipping persisting");
        } else {
            int savedPackages = 0;
            for(LogPackage pending : pendingPackages){
                // Each package is saved under its sessionId; a null entry or a failed save counts
                // as unsaved.
                final File destFile = pending != null ? FileManager.getInstance().saveObject(pending.sessionId, getLogsDirectory(), pending) : null;
                if(destFile != null && destFile.exists()) {
                    savedPackages += 1;
                }
            }
            if(savedPackages == pendingPackages.size()){
                pendingPackages.clear();
            }
        }
        // Runs even when saving was skipped, so files from earlier sessions are still sent or
        // purged.
        uploadPendingLogs();
        // After this, logEvent ignores events until initialize creates a new package.
        currentPackage = null;
    }

    final boolean hasCurrentPackage() {
        return currentPackage != null;
    }

    final void logEvent(@NonNull LogEvent event) {

        if (currentPackage == null) {
            return;
        }

        currentPackage.addEntry(event);

        // A full or minute-old package is closed, queued and sent at once. Its replacement reuses
        // the same session data under the current API key.
        if (currentPackage.shouldFlush()) {
            currentPackage.packageEnd = System.currentTimeMillis();
            pendingPackages.add(currentPackage);
            uploadPackage(currentPackage);

            currentPackage = new LogPackage(sessionData, QuadaRix.getAPIKey());
        }
    }

    final void initialize(@Nullable Context context) {
        if (context == null) {
            return;
        }
        // Each call starts a new session with a random UUID and discards any package still open.
        sessionData = new SessionInfo(context);
        sessionData.sessionStart = DateFormatUtils.currentTimestamp();
        sessionData.sessionId = UUID.randomUUID().toString();
        currentPackage = new LogPackage(sessionData, QuadaRix.getAPIKey());
        String apiKey = QuadaRix.getAPIKey();
        // With an empty API key the URL stays empty, which makes every later upload return early.
        uploadUrl = !apiKey.isEmpty() ? "https://api.sdkservice.example/" + apiKey + "/api/logPackage" : apiKey;
        // Stored files are uploaded at start only when at least one of them was written under the
        // current API key.
        if (hasLogsForApiKey()) {
            uploadPendingLogs();
        }
    }

    final void setConfig(@Nullable LoggingConfig config) {
        // The config is stored even when null, and every later check treats null as disabled.
        this.config = config;
        if(config == null){
            dbglog.LogW(TAG, "New LoggingConfig is null - assuming logging not allowed");
            purgeLogs();
            return;
        }
        if(!config.eventLoggingEnabled){
            dbglog.LogW(TAG, "New LoggingConfig does not allow logging, purging logs");
            purgeLogs();
        }
    }

    private void uploadPendingLogs() {
        if (!FileManager.isInitialized()) {
            dbglog.LogW(TAG, "FileManager is not initialized - skipping upload");
            return;
        }
        if(config == null || !config.eventLoggingEnabled) {
            dbglog.LogW(TAG, "Logging is not enabled, purging logs");
            purgeLogs();
            return;
        }
        if(uploadUrl == null || uploadUrl.isEmpty()){
            return;
        }

        if(QuadaRix.getAPIKey().isEmpty()){
            dbglog.LogW(TAG, "API key is not set - skipping upload");
            return;
        }

        // Each file in the logs folder is sent in its own asynchronous request. Unreadable files
        // are deleted and skipped, and a null read sends nothing.
        for (File f : FileManager.getInstance().getOrCreateFolder(getLogsDirectory()).listFiles()) {
            final String fileName = f.getName();
            LogPackage logPackage;
            try {
                logPackage = FileManager.getInstance().readObject(fileName, getLogsDirectory(), LogPackage.class);
            } catch (JsonSyntaxException jse) {
                FileManager.getInstance().deleteFile(fileName, getLogsDirectory());
                continue;
            }
            if (logPackage != null) {
                HttpRequest.Builder req = new HttpRequest.Builder(uploadUrl);
                req.method = HttpRequest.HttpMethod.POST;
                req.contentType = HttpRequest.ContentType.JSON;
                req.body = logPackage.toJson();
                HttpLoader.load(req.build(), (request, data, httpStatus, error) -> onLegacyUploaded(f, request, data, httpStatus, error));
            }
        }
    }

    /**
     * Deletes every file in the current key's logs folder. It does nothing without an initialized
     * FileManager or with an empty key.
     */
    private static void purgeLogs() {
        if (!FileManager.isInitialized()) {
            return;
        }

        if(QuadaRix.getAPIKey().isEmpty()){
            dbglog.LogW(TAG, "API key is not set - cannot remove logs");
            return;
        }

        FileManager fileManager = FileManager.getInstance();
        for (File f : fileManager.getOrCreateFolder(getLogsDirectory()).listFiles()) {
            fileManager.deleteFile(f.getName(), getLogsDirectory());
        }
    }

    private static boolean hasLogsForApiKey() {
        if (!FileManager.isInitialized()) {
            return false;
        }

        if(QuadaRix.getAPIKey().isEmpty()){
            dbglog.LogW(TAG, "API key is not set - cannot find old logs");
            return false;
        }

        // Stops at the first readable package whose apiKey equals the current key, deleting any
        // unreadable file met before it.
        for (File f : FileManager.getInstance().getOrCreateFolder(getLogsDirectory()).listFiles()) {
            LogPackage logPackage;
            try {
                logPackage = FileManager.getInstance().readObject(f.getName(), getLogsDirectory(), LogPackage.class);
            } catch (JsonSyntaxException jse) {
                FileManager.getInstance().deleteFile(f.getName(), getLogsDirectory());
                continue;
            }
            if (logPackage != null && QuadaRix.getAPIKey().equals(logPackage.apiKey)) {
                return true;
            }
        }
        return false;
    }



    private static String getLogsDirectory() {
        // The folder path is the API key followed by "logs", so each key keeps its own files.
        return QuadaRix.getAPIKey() + File.separator + "logs";
    }

    /**
     * Sends a package straight from memory; the callback then decides whether it is dropped, saved
     * or kept queued.
     */
    private void uploadPackage(LogPackage pakkage) {
        if(config == null || !config.eventLoggingEnabled){
            // Logging is disabled, tear it all down
            purgeLogs();
            return;
        }
        if(uploadUrl == null || uploadUrl.isEmpty()){
            return;
        }
        HttpRequest.Builder req = new HttpRequest.Builder(uploadUrl);
        req.method = HttpRequest.HttpMethod.POST;
        req.contentType = HttpRequest.ContentType.JSON;
        req.body = pakkage.toJson();
        HttpLoader.load(req.build(), (request, data, httpStatus, error) ->
                onPackageUploaded(pakkage, request, data, httpStatus, error));
    }

    private void onPackageUploaded(LogPackage pakkage, HttpRequest request, String data, int httpStatus, String error) {
        // These statuses end the package's life: it leaves the queue and purgeLogs runs on the
        // stored files. Any other status falls through to saving the package to disk.
        switch (httpStatus) {
            case 200:
            case 403:
            case 412:
            case 451:
                pendingPackages.remove(pakkage);
                purgeLogs();
                return;
            default:
                break;
        }
        // Persist the package if logging is enabled
        if(!FileManager.isInitialized()) {
            dbglog.LogW(TAG, "FileManager is not initialized - skipping persisting");
        } else if(config == null || !config.eventLoggingEnabled) {
            // Logging is disabled - nothing is persisted
        } else if(QuadaRix.getAPIKey().isEmpty()){
            dbglog.LogW(TAG, "API key is not set - skipping persisting");
        } else {
            // The package leaves the queue only if the file exists after saving; otherwise it
            // stays for the next flush.
            final File destFile = FileManager.getInstance().saveObject(pakkage.sessionId, getLogsDirectory(), pakkage);
            if(destFile != null && destFile.exists()) {
                pendingPackages.remove(pakkage);
            }
        }
    }


    private void onLegacyUploaded(File file, HttpRequest request, String data, int httpStatus, String error) {
        // Only 200 deletes this one file and 403 purges every stored file. Any other status leaves
        // the file for a later upload run.
        switch (httpStatus) {
            case 200:
                // Successful upload - delete package.
                FileManager.getInstance().deleteFile(file.getName(), getLogsDirectory());
                break;
            case 403:
                purgeLogs();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the filter's category text and the query's filter text with a comma when both are
     * non-empty, so "shops" and "open" give "shops,open". With only categories, it returns them
     * alone. Otherwise it falls back to the query's own string form.
     */
    static String buildQueryString(MPQuery query, MPFilter filter) {
        StringBuilder builder = new StringBuilder();
        String queryClass = query.describeFilters();
        String filterClass = filter.describeCategories();
        if (filterClass.length() != 0 && queryClass.length() != 0) {
            builder.append(filterClass);
            builder.append(",");
            builder.append(queryClass);
        } else if (filterClass.length() != 0) {
            builder.append(filterClass);
        } else {
            builder.append(query);
        }
        return builder.toString();
    }

}

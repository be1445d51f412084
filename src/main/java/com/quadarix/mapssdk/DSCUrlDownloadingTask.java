package com.quadarix.mapssdk;

import android.app.job.JobParameters;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.net.ssl.HttpsURLConnection;

/**
 * JobService implementation class for URL Downloading
 *
 */
public class DSCUrlDownloadingTask extends MPDataSetCacheTask {

    static final String TAG = DSCUrlDownloadingTask.class.getSimpleName();
    private String url;
    private String cacheName;
    private String cacheFolder;

    /**
     * Null-arg constructor
     */
    public DSCUrlDownloadingTask() {
    }

    /**
     * Constructor used when creating the Job.
     * @param url       The URL to download from.
     * @param cacheName The name of the cache
     * @param cacheFolder The folder of the cache
     */
    DSCUrlDownloadingTask(@NonNull final String url, @NonNull final String cacheName, @Nullable final String cacheFolder) {
        this.url = url;
        this.cacheName = cacheName;
        this.cacheFolder = cacheFolder;
        this.mJobType = 100;
        this.mId = JobIdManager.generateJobId(this.mJobType);

        this.mComponentName = MPDataSetCacheManager.getInstance().getDownloadServiceComponent();

        this.mJobInfoExtras = new PersistableBundle();
        this.mJobInfoExtras.putString("Url", this.url);
        this.mJobInfoExtras.putString("cacheName", cacheName);
        this.mJobInfoExtras.putString("cacheFolder", cacheFolder);
    }

    /**
     * Declares the job as finished to the JobScheduler
     *
     * @param jobParameters The JobParameters object passed when the Task was created.
     * @param request The HttpRequest that was downloaded.
     * @param response The response of the download.
     * @param imageCode The HTTP status code for the download.
     * @param message The message contained in the http response.
     */
    private void onDownloadFinished(@NonNull final JobParameters jobParameters,
                                    final @Nullable HttpRequest request,
                                    final @Nullable String response,
                                    final int imageCode,
                                    final @Nullable String message) {
        final boolean success = imageCode == HttpsURLConnection.HTTP_OK
                || imageCode == HttpsURLConnection.HTTP_NOT_MODIFIED;
        taskFinished(success ? MPDataSetCacheTaskStatus.FINISHED: MPDataSetCacheTaskStatus.FAILED, jobParameters);
        if (dbglog.isDeveloperMode()) dbglog.LogI(TAG, "Finished Downloading: " + jobParameters.getExtras().toString());
    }

    /**
     * Hook onStartJob to download the resource to disk.
     *
     * @param params The Parameters object passed when the Task was created.
     *
     * @return true if the job is still running - false if not
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        super.onStartJob(params);
        taskStarted();
        HttpLoader.load(
                new HttpRequest.Builder(this.url)
                .setCacheDir(this.cacheName, this.cacheFolder)
                .build(),
                (request, response, imageCode, message) -> onDownloadFinished(params, request, response, imageCode, message));
        return false; // Nothing left to do here..
    }

    @NonNull
    @Override
    public String toString() {
        return "DSCUrlDownloadingTask{" +
                "mUrl='" + url + '\'' +
                '}';
    }

    @Override
    protected void unwrap(final JobParameters jobParameters) {
        this.mId = jobParameters.getJobId();
        this.url = jobParameters.getExtras().getString("Url");
        this.cacheName = jobParameters.getExtras().getString("cacheName");
        this.cacheFolder = jobParameters.getExtras().getString("cacheFolder");
        this.mBatchId = jobParameters.getExtras().getLong("batchId");
    }
}

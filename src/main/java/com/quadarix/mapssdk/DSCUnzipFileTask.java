/*
 * Background job that extracts a zip archive into a target folder and reports the outcome to the
 * task machinery. The creating constructor stores both paths in the job extras, and unwrap
 * restores them from the JobParameters when the job runs. Each accepted entry is read fully into
 * memory and written through FileManager.saveBytes. Completion or any exception goes through
 * onUnzipFinished, which marks the task FINISHED or FAILED.
 */
package com.quadarix.mapssdk;

import android.app.job.JobParameters;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import com.quadarix.mapssdk.errors.MIError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzip file task
 *
 */
public class DSCUnzipFileTask extends MPDataSetCacheTask {

    private static final String TAG = DSCUnzipFileTask.class.getSimpleName();
    private String zipFilePath;
    private String targetPath;

    public DSCUnzipFileTask() {}

    /**
     * A null error means the loop reached the end of the archive; any MIError marks the task
     * FAILED.
     */
    private void onUnzipFinished(final JobParameters params, final MIError error) {
        taskFinished(error == null ? MPDataSetCacheTaskStatus.FINISHED : MPDataSetCacheTaskStatus.FAILED, params);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        super.onStartJob(params);
        FileManager.getInstance();
        final String zipFilePath = this.zipFilePath;
        final String targetPath = this.targetPath;
        final OnResultReadyListener listener = error -> onUnzipFinished(params, error);
        final InputStream zipInput = FileManager.openFileStream(zipFilePath, null);
        if (zipInput == null && dbglog.isDeveloperMode()) {
            dbglog.LogI(FileManager.TAG, "FileManager.unpackZip() Zip input is null: " + zipFilePath);
        }
        try (final ZipInputStream zipInputStream = new ZipInputStream(zipInput)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Entries whose canonical path falls outside targetPath are skipped one by one
                // rather than failing the whole job.
                if (!isWithinTarget(targetPath, entry.getName())) {
                    if (dbglog.isDeveloperMode()) {
                        dbglog.LogI(FileManager.TAG, "Skipping zip entry outside target folder: " + entry.getName());
                    }
                    continue;
                }
                // Zero-size entries and directory entries write nothing; a size of -1 means the
                // header does not state the length.
                if (entry.getSize() != 0L && !entry.isDirectory()) {
                    final int size = (int) entry.getSize();
                    // When the size is unknown, readEntry drains the entry instead, and the loop
                    // below does nothing because offset 0 is not below -1.
                    final byte[] buffer = size > 0 ? new byte[size] : readEntry(zipInputStream);
                    // Read until the whole entry is in the buffer
                    for (int offset = 0; offset < size; offset += zipInputStream.read(buffer, offset, size - offset)) { }
                    final File file = FileManager.saveBytes(entry.getName(), targetPath, buffer);
                    // getTime returns -1 when the entry has no timestamp, and the file then keeps
                    // its write time.
                    if (file != null && entry.getTime() != -1L) {
                        file.setLastModified(entry.getTime());
                    }
                }
            }
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(FileManager.TAG, "Finished unpacking zip file: " + zipFilePath);
            }
            listener.onResultReady(null);
            // Returning false tells JobScheduler the work is done, since the result was already
            // reported synchronously.
            return false;
        } catch (Exception e) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(FileManager.TAG, "Exception while unpacking zip: " + e.getMessage());
            }
            // Any failure in opening, reading or saving is reported as error code 2001.
            listener.onResultReady(new MIError(2001));
        }
        return false;
    }

    /**
     * Collects the rest of the current entry in 8 KB chunks; ZipInputStream.read returns -1 at the
     * end of the entry, not the end of the archive.
     */
    private static byte[] readEntry(final ZipInputStream zipInputStream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] chunk = new byte[8192];
        int read;
        while ((read = zipInputStream.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Canonical paths resolve '..', so for targetPath /data/tiles the entry ../x.png becomes
     * /data/x.png and fails the prefix test. The appended separator also rejects a sibling such as
     * /data/tiles2, and an entry that resolves to the base itself.
     */
    private static boolean isWithinTarget(final String targetPath, final String entryName) throws IOException {
        final File base = new File(targetPath).getCanonicalFile();
        final File target = new File(base, entryName).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }

    @Override
    protected void unwrap(final JobParameters jobParameters) {
        this.mId = jobParameters.getJobId();
        this.zipFilePath = jobParameters.getExtras().getString("zipFilePath");
        this.targetPath = jobParameters.getExtras().getString("targetPath");
        // getLong yields 0 when no batchId extra is present.
        this.mBatchId = jobParameters.getExtras().getLong("batchId");
    }

    DSCUnzipFileTask(@NonNull final String zipFilePath, @NonNull final ImageFileNames imageFileNames) {
        this.zipFilePath = zipFilePath;
        this.mJobType = 200;
        this.mId = JobIdManager.generateJobId(this.mJobType);
        // Extraction always goes into a tiles subfolder under the image base path.
        this.targetPath = imageFileNames.basePath + File.separator + "tiles";

        this.mComponentName = MPDataSetCacheManager.getInstance().getUnzipServiceComponent();

        // unwrap reads these two paths back under the same keys.
        this.mJobInfoExtras = new PersistableBundle();
        this.mJobInfoExtras.putString("targetPath", this.targetPath);
        this.mJobInfoExtras.putString("zipFilePath", this.zipFilePath);
    }
}

package com.quadarix.mapssdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single instance Manager class for all file operations on the app's (sandboxed) files directory.
 *
 */
final class FileManager {

    public static final String TAG = "u";

    /**
     * Set only by initialize(), together with basePath. Every path here is built from basePath, so
     * no method gives a usable path before that call.
     */
    private static boolean initialized = false;

    private static FileManager instance = null;
    private static String basePath;

    private FileManager() {

    }

    /**
     * Throws until initialize() has run, then lazily creates the single instance. Only
     * clearFolder() needs the instance; the other operations are static.
     */
    @NonNull
    static FileManager getInstance() {
        if (!initialized) {
            throw new IllegalStateException("FileManager not initialized");
        }

        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Read a file and return as byte array.
     * If no file is found, return null
     *
     * @param filename Name of file to read
     * @param subfolder subfolder
     * @return Array of bytes with the file data or null if file was not found or was empty
     */
    @Nullable
    static byte[] getFileAsByteArray(@NonNull String filename, @Nullable String subfolder) {

        InputStream is = openFileStream(filename, subfolder);
        if (is == null) {
            return null;
        }

        // The buffer is sized from available(), which for a file stream is the remaining byte
        // count, and filled with one read. A zero-length file reads 0 bytes and yields null, as
        // does an IOException.
        try {
            // Byte array with file length, this way keeps the byte array
            // as short as possible and non nullable.
            byte[] data = new byte[is.available()];
            int len = is.read(data);
            is.close();
            if (len > 0) {
                return data;
            }
        } catch (IOException ioe) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(TAG, "getFileAsByteArray() file not loaded: " + ioe.getMessage());
            }
        }
        return null;
    }

    /**
     * Delete a file.  Works the same way as the Java File.delete
     *
     * @param filename file name
     * @param subFolder subfolder
     *
     */
    static void deleteFile(@NonNull String filename, @Nullable String subFolder) {
        // A missing file is a no-op, and the result of delete() is discarded.
        if (fileExists(filename, subFolder)) {
            File file = getFile(filename, subFolder);
            file.delete();
        }
    }

    /**
     * @param filename file name
     * @param subFolder subfolder
     * @return <code>true</code> if a file exists with the given filename in the given subFolder
     */
    static boolean fileExists(@NonNull String filename, @Nullable String subFolder) {

        // Builds the same path as getFile() but never creates the subfolder, so checking existence
        // leaves the disk unchanged.
        String absPath;
        if (subFolder != null) {
            absPath = basePath + File.separator + subFolder;
        } else {
            absPath = basePath;
        }
        File file = new File(absPath, filename);
        return file.exists();
    }

    /**
     * Open an input stream on a file in the FileManager's files directory.
     *
     * @param filename file name
     * @param subfolder subfolder
     * @return InputStream Reference to the opened file; null if an error occurred or the file did not exist
     */
    @Nullable
    static InputStream openFileStream(@NonNull String filename, @Nullable String subfolder) {

        // getFile() creates the subfolder, but only runs after fileExists() found the file, so a
        // missing file never creates a folder here.
        if (fileExists(filename, subfolder)) {
            try {
                File file = getFile(filename, subfolder);
                return new FileInputStream(file);
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Initialize the FileManager class.
     *
     */
    static void initialize(@NonNull Context ctx) {
        // Uses the app's internal files directory. Calling again re-reads it and leaves
        // initialized true.
        basePath = ctx.getFilesDir().getAbsolutePath();
        initialized = true;
        if (dbglog.isDeveloperMode()) {
            dbglog.LogI(TAG, "Initialized FileManager");
        }
    }

    /**
     * Remove subfolder from files which QuadaRix uses.
     *
     * @param folder folder to delete
     */
    final void clearFolder(@NonNull String folder) {
        // Removes the folder itself as well as everything inside it.
        File dir = new File(basePath, folder);
        deleteRecursively(dir);
    }

    /**
     * Get subfolder from files where QuadaRix saves files.
     *
     * @param folderName Name of existing or new folder
     * @return File folder reference
     */
    @NonNull
    static File getOrCreateFolder(@NonNull String folderName) {
        File dir = new File(basePath, folderName);
        // mkdirs() also creates missing parents. Its result is ignored, so the returned File may
        // name a folder that could not be created.
        if (!fileExists(folderName, null)) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Copy assets to the file system.
     *
     * @param ctx       context
     * @param srcFolder folder to copy assets from
     * @param dstFolder folder to copy assets to
     * @return <code>true</code> if the assets were copied
     */
    static boolean copyAssetsFolder(@NonNull Context ctx, @Nullable String srcFolder, @Nullable String dstFolder) {

        boolean success = AssetCopier.copyAssets(ctx, srcFolder, dstFolder);
        if (success && dbglog.isDeveloperMode()) {
            // Throws if the FileManager has not been initialized
            getInstance();
            // Lists the "offline-data" folder whatever dstFolder was, creating that folder if it
            // is absent.
            dbglog.LogI(TAG, "Assets folder: " + Arrays.toString(FileManager.getOrCreateFolder("offline-data").list()));
        }
        return success;
    }

    /**
     * Deletes children depth-first because File.delete() fails on a non-empty directory.
     * listFiles() is null for a plain file or an unreadable directory, so the recursion stops
     * there.
     */
    private static void closeQuietly(@Nullable Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void deleteRecursively(@NonNull File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
                //noinspection ResultOfMethodCallIgnored
                child.delete();
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * Get a file object, creating the subfolder if it does not exist.
     *
     * @param fileName  fileName
     * @param subFolder subfolder
     * @return <code>File</code> reference
     */
    @NonNull
    static File getFile(@NonNull String fileName, @Nullable String subFolder) {
        String absPath = basePath;
        if (subFolder != null) {
            absPath = basePath + File.separator + subFolder;
        }

        // Side effect: a given subfolder is always created, even when the caller only reads
        // through the returned File.
        if (subFolder != null) {
            FileManager.getOrCreateFolder(subFolder);
        }
        return new File(absPath, fileName);
    }

    /**
     * Delete a file by filename
     *
     * @param filename filename
     */
    static void deleteFileByName(@NonNull String filename) {
        // The filename is appended to basePath as is, so it may carry its own subfolder path.
        String fullPath = basePath + File.separator + filename;
        File file = new File(fullPath);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * Read a <code>List<T></code> object from a file and return it
     *
     * @param filename file name
     * @param <T>      The object type to be saved in the returned value list
     * @return The list, or <code>null</code> if the file could not be opened
     */
    @Nullable
    static <T> List<T> readList(@NonNull String filename, @NonNull Class<T> clazz) {

        // Only a missing or unopenable file gives null. Content that is not a JSON array makes
        // getAsJsonArray() throw instead.
        InputStream is = openFileStream(filename, null);
        if (is == null) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(TAG, "getListFromFile() InputStream is null for file: " + filename);
            }
            return null;
        }

        JsonArray jsonElements;
        try {
            jsonElements = JsonParser.parseReader(new InputStreamReader(is)).getAsJsonArray();
        } finally {
            closeQuietly(is);
        }

        List<T> dataList = new ArrayList<>(jsonElements.size());

        for (JsonElement element : jsonElements) {
            // Each element is converted with clazz because List<T> loses T at runtime, so Gson
            // cannot be given the list type directly.
            T obj = new Gson().fromJson(element, clazz);
            dataList.add(obj);
        }

        return dataList;
    }

    /**
     * Read a file and return as the given class instance object
     *
     * @param file  file name
     * @param clazz the object class type to return the <code>file</code> as
     * @param <T>   the object type to return the <code>file</code> as
     * @return instance of the read object returned as the given class parameter <code>clazz</code>
     */
    @Nullable
    static <T> T readObject(@NonNull String file, @Nullable String subFolder, @NonNull Class<T> clazz) {

        InputStream is = openFileStream(file, subFolder);

        if (is == null) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(TAG, "fileToObject() InputStream is null for file: " + file);
            }
            return null;
        }

        InputStreamReader reader = new InputStreamReader(is);
        Gson gs = new Gson();

        // Gson returns null for an empty file, so null can also mean the file was empty, not only
        // that it was missing.
        try {
            return gs.fromJson(reader, clazz);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Save an object to a file
     *
     * @param file  File name
     * @param value the value to be saved
     * @return <code>null</code> if something went wrong
     */
    @Nullable
    static File saveObject(@NonNull String file, @Nullable String subFolder, @NonNull Object value) {
        File jsonFile = getFile(file, subFolder);
        return writeJson(jsonFile, value);
    }

    @Nullable
    private static File writeJson(@NonNull File jsonFile, @NonNull Object value) {

        try {
            Gson gsan = new Gson();
            // Serializing with the runtime class keeps the subclass fields that the declared
            // Object type would not cover.
            String json = gsan.toJson(value, value.getClass());
            // FileWriter truncates any existing file before writing.
            try (FileWriter fw = new FileWriter(jsonFile)) {
                fw.write(json);
            }
        } catch (IOException e) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(TAG, "IO Exception: " + e.getMessage());
            }
            return null;
        }
        return jsonFile;
    }

    /**
     * Save array of bytes to a file
     *
     * @param filename file name
     * @param subFolder subfolder
     * @param data     byte data to write
     * @return <code>File</code> reference or <code>null</code> if writing failed
     */
    @Nullable
    static File saveBytes(@NonNull String filename, @Nullable String subFolder, @NonNull byte[] data) {
        File file = getFile(filename, subFolder);
        return writeBytes(file, data);
    }

    @Nullable
    private static File writeBytes(@NonNull File file, @NonNull byte[] data) {
        try {
            // FileOutputStream replaces any existing content. Any write error gives null.
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(data);
            }
            return file;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * Save a file to the local file system from the given InputStream
     *
     * @param filename File name
     * @param subFolder Subfolder
     * @param is       InputStream of the file to be saved
     * @return <code>null</code> if something went wrong
     */
    @Nullable
    static File saveStream(@NonNull String filename, @Nullable String subFolder, @NonNull InputStream is) {
        File file = getFile(filename, subFolder);
        return writeStream(file, is);
    }

    static File writeStream(@NonNull File file, @NonNull InputStream is) {

        try {
            // 8 KiB is 8192 bytes, used both to buffer the source and as the size of each copy
            // chunk.
            int BYTE_BUFFER_SIZE = 8 * 1024;
            BufferedInputStream bis = new BufferedInputStream(is, BYTE_BUFFER_SIZE);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] tempBytes = new byte[BYTE_BUFFER_SIZE];
                int numBytesRead;
                // read() returns -1 only at end of stream. A short read writes just numBytesRead
                // bytes.
                while ((numBytesRead = bis.read(tempBytes)) != -1) {
                    fos.write(tempBytes, 0, numBytesRead);
                }
                fos.flush();
            } finally {
                // Closing the BufferedInputStream also closes the caller's stream, whether or not
                // the copy succeeds.
                bis.close();
            }

            return file;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Set the last modified timestamp of the given file from the given timestamp String
     *
     * @param file      The File for which to set the last modified timestamp from the <code>timestamp</code> String
     * @param timestamp The String with the last modified timestamp
     */
    static void setFileTimestamp(@NonNull File file, String timestamp) {
        if (file.exists()) {
            // The parsed value goes to setLastModified(), which takes epoch milliseconds. A zero
            // or negative result leaves the file time as it was.
            long ts = DateFormatUtils.parseTimestamp(timestamp);
            if (ts > 0) {
                //noinspection ResultOfMethodCallIgnored
                file.setLastModified(ts);
            } else {
                if (dbglog.isDeveloperMode()) {
                    dbglog.LogI(TAG, "FileHelper saveToFile received negative timestamp for file: " + file.getName() + " TS:" + timestamp);
                }
            }
        }
    }

    /**
     * Get the last modified time of a file as String
     *
     * @param file The File to return last modified time and date from
     * @return The String depicting the last modified time and date or <code>""</code> if none is found
     */
    @NonNull
    static String getFileTimestamp(@NonNull File file) {
        if (!file.exists()) {
            return "";
        }

        String timestamp = "";
        // Set timestamp to last modified
        long lastModified = file.lastModified();
        // lastModified() is 0 when the time is unknown, which gives "". The formatter is passed
        // seconds, so 5250 ms becomes 5 s and the sub-second part is dropped.
        if (lastModified > 0) {
            try {
                timestamp = DateFormatUtils.formatHttpDate(lastModified / 1000L);
            } catch (ArrayIndexOutOfBoundsException aiob) {
                if (dbglog.isDeveloperMode()) {
                    dbglog.LogW(TAG, "getLastModified( " + file.getName() + " ) WARNING: " + lastModified);
                }
            }
        }

        return timestamp;
    }
}

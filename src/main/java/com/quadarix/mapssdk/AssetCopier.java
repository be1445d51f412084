/*
 * Copies the contents of an assets folder into a folder under the app's private files directory.
 * copyAssets stores the source and target paths in static fields and lists the source folder. It
 * copies each entry whose name contains a dot as a file, and treats any other entry as a directory
 * whose own entries are each copied as a file. targetFolder maps each asset path onto the target
 * tree by cutting off the source-folder prefix. The result is true only when every copy succeeds,
 * and an IOException ends the run with false.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class AssetCopier {

    public static final String logTag;
    private static String filesDirPath;
    /**
     * Source folder inside assets, shared by all methods; an empty argument to copyAssets keeps
     * the value set by an earlier call.
     */
    private static String assetsFolder;
    /**
     * Destination path below the files directory; copyAssets replaces it only when given a
     * non-empty name.
     */
    private static String targetDirPath;

    static {
        logTag = "b";
        assetsFolder = "";
        targetDirPath = "";
    }

    private static boolean copyAssetDirectory( Context context, @NonNull String subDirPath ) throws IOException {
        String[] assetPaths = context.getAssets().list(subDirPath);
        // The target folder is created before the null check, so it exists even when the listing
        // returns null.
        targetFolder(subDirPath).mkdirs();

        if ( null == assetPaths ) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(logTag, "Asset Subdirectory is empty : " + subDirPath);
            }
            return false;
        }

        ArrayList<Boolean> results = new ArrayList<>( assetPaths.length );
        for ( String innerAssetPath: assetPaths ) {
            results.add( copyAssetFile( context, innerAssetPath, subDirPath ) );
        }
        // All entries are attempted before this check, so one failed copy does not stop the rest.
        return !results.contains(false);
    }

    private static boolean copyAssetFile( Context context, @NonNull String assetFileName, @Nullable String assetSubDir ) throws IOException {
        String assetFilePath = assetFileName;

        if ( null != assetSubDir ) {
            assetFilePath = assetSubDir + File.separator + assetFileName;
        }
        InputStream inputStream = context.getAssets().open( assetFilePath );

        File targetFolder = targetFolder( assetSubDir );
        targetFolder.mkdirs();

        // A null path from writeStream counts as a failed copy.
        File writeResult = FileManager.writeStream( new File( targetFolder, assetFileName ), inputStream);
        return null != writeResult;
    }

    /**
     * The folder in targetDirPath that stands where assetSubDir stands in the assets folder; null
     * gives targetDirPath itself.
     */
    private static File targetFolder( @Nullable String assetSubDir ) {
        // With assetsFolder "maps" and assetSubDir "maps/tiles", substring(4) leaves "/tiles", so
        // files land in targetDirPath/tiles; passing assetsFolder itself leaves "" and gives
        // targetDirPath.
        return new File( targetDirPath, null == assetSubDir ? "" : assetSubDir.substring( assetsFolder.length() ) );
    }

    static boolean copyAssets( @NonNull Context context, @Nullable String inAssetsFolder, @Nullable String targetDirName ) {

        // Set states
        filesDirPath = context.getFilesDir().getPath();

        if ( !TextUtils.isEmpty( targetDirName ) ) {
            targetDirPath = filesDirPath + File.separator + targetDirName;
        }

        if ( !TextUtils.isEmpty( inAssetsFolder ) ) {
            assetsFolder = inAssetsFolder;
        }

        // Copy
        try {
            String assets[] = context.getAssets().list( assetsFolder );

            if ( null == assets ) {
                if (dbglog.isDeveloperMode()){
                    dbglog.LogI(logTag, "Assets folder is empty");
                }
                return false;
            }

            ArrayList<Boolean> results = new ArrayList<>( assets.length );
            for ( String assetPath: assets ) {

                if ( assetPath.contains(".") ) {
                    // "." most likely indicates a file
                    results.add( copyAssetFile( context, assetPath, TextUtils.isEmpty( assetsFolder ) ? null : assetsFolder ) );
                } else {
                    // With assetsFolder "maps" and entry "tiles" the directory path becomes
                    // "maps/tiles"; at the assets root the entry name is used alone.
                    results.add( copyAssetDirectory( context, TextUtils.isEmpty( assetsFolder ) ? assetPath : assetsFolder + File.separator + assetPath ) );
                }
            }
            return !results.contains( false );

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *
 * A map style where the `folder` property points to the folder where the map style can be found.
 *
 */
public class MapStyle implements MPModelBase {

    /**
     * @param folder       Folder used on server side to serve styling data.
     * @param displayName  Readable name of map style - to be used directly in UI.
     */
    public MapStyle(@NonNull String folder, @NonNull String displayName ) {
        this.folder = folder;
        this.displayName = displayName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Both folder and display name are compared ignoring case, so "Dark"/"Night" equals
        // "dark"/"NIGHT".
        if ( obj instanceof MapStyle) {
            return this.folder.equalsIgnoreCase( ( (MapStyle) obj ).folder ) &&
                    this.displayName.equalsIgnoreCase( ( (MapStyle) obj ).displayName );
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * ignoreCaseHash( this.folder ) + ignoreCaseHash( this.displayName );
    }

    private static int ignoreCaseHash(@Nullable String s) {
        if ( s == null ) {
            return 0;
        }
        int h = 0;
        for ( int i = 0; i < s.length(); i++ ) {
            h = 31 * h + Character.toLowerCase( Character.toUpperCase( s.charAt( i ) ) );
        }
        return h;
    }

    /**
     * Folder used on server side to serve styling data.
     * @return String
     */
    public @NonNull String getFolder() {
        return this.folder;
    }

    /**
     * Readable name of map style - to be used directly in UI.
     * @return String
     */
    public @NonNull String getDisplayName() {
        return this.displayName;
    }

    public void setFolder(@NonNull String value) {
        this.folder = value;
    }

    public void setDisplayName(@NonNull String value) {
        this.displayName = value;
    }

    @com.google.gson.annotations.SerializedName("folder") private @NonNull String folder;
    @com.google.gson.annotations.SerializedName("displayName") private @NonNull String displayName;

    @Override
    public @NonNull String toString() {
        // Field values appear only in developer mode. Otherwise this returns Object's default
        // class-and-hash text.
        if ( dbglog.isDeveloperMode() ) {
            return "displayName: " + this.displayName + ", folder: " + this.folder;
        }
        return super.toString();
    }

}

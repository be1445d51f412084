/*
 * Loads each native library by name once and logs a warning instead of throwing when the load
 * fails.
 */
package com.quadarix.mapssdk;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;

final class SharedLibraryLoader {

    /**
     * Created on first use. A name is recorded only after a successful load, so a failed name is
     * tried again on the next call.
     */
    static HashMap<String, Boolean> loadedLibraries;

    static void load( @NonNull final String libName ) {
        if ( loadedLibraries == null ) {
            loadedLibraries = new HashMap<>( 1 );
        }

        try {
            if (!loadedLibraries.containsKey( libName )) {
                System.loadLibrary( libName );
                loadedLibraries.put( libName, true );
            }
        }
        catch ( UnsatisfiedLinkError | SecurityException | NullPointerException ex ) {
            Log.w("SharedLibraryLoader", "Didn't load the native lib: " + ex.getMessage() );
        }
    }
}

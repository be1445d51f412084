package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Loads the native libraries the SDK needs before its classes use them. MICommon is the Java
 * stand-in here and has no native part, so it is recorded as loaded when it is on the class path.
 */
final class NativeLibraryLoader
{
    private NativeLibraryLoader()
    {
    }

    static void load( @NonNull String libName )
    {
        if ( "micommon".equals( libName ) && isJavaMICommon() )
        {
            if ( SharedLibraryLoader.loadedLibraries == null )
            {
                SharedLibraryLoader.loadedLibraries = new HashMap<>( 1 );
            }
            SharedLibraryLoader.loadedLibraries.put( libName, true );
            return;
        }
        SharedLibraryLoader.load( libName );
    }

    private static boolean isJavaMICommon()
    {
        try
        {
            Class.forName( "com.mapspeople.micommon.MILocationService" );
            return true;
        }
        catch ( ClassNotFoundException e )
        {
            return false;
        }
    }
}

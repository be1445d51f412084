package com.quadarix.livesdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Keeps the live data state of the app: set up once by the SDK, and told when the app becomes
 * active (data synchronized) or inactive.
 */
public final class LiveDataManager
{
    private static LiveDataManager instance;

    private boolean applicationActive;

    private LiveDataManager()
    {
    }

    public static synchronized void initialize( @NonNull Context context )
    {
        if ( instance == null )
        {
            instance = new LiveDataManager();
        }
    }

    public static synchronized boolean isInitialized()
    {
        return instance != null;
    }

    @NonNull
    public static synchronized LiveDataManager getInstance()
    {
        if ( instance == null )
        {
            throw new IllegalStateException( "LiveDataManager.initialize() has not been called" );
        }
        return instance;
    }

    public void onApplicationStateChanged( boolean active )
    {
        applicationActive = active;
    }
}

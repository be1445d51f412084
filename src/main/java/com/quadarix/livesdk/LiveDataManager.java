package com.quadarix.livesdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The SDK's live data manager: set up once by the SDK, and told when the app becomes active (data
 * synchronized) or inactive. The app uses no live data.
 */
public final class LiveDataManager
{
    private static LiveDataManager instance;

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
        // No live data is kept here, so nothing changes with the app's state.
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.quadarix.mapssdk.errors.QuadaRixException;

/**
 * Checks of the SDK's state and arguments. They answer whether the check passed; the argument and
 * thread checks also throw in developer mode.
 */
final class Preconditions
{
    private Preconditions()
    {
    }

    /**
     * Whether QuadaRix.initialize has run; developer mode logs when it has not.
     */
    static boolean checkInitialized()
    {
        QuadaRix mi = QuadaRix.quadaRixInstance;
        boolean initialized = mi != null && QuadaRix.isStateInitialized();
        if ( !initialized && dbglog.isDeveloperMode() )
        {
            dbglog.LogW( QuadaRix.TAG, "QuadaRix hasn't been initialized yet: call QuadaRix.initialize() first" );
        }
        return initialized;
    }

    /**
     * Whether QuadaRix.initialize has run; if not, runs the warning instead of throwing.
     */
    static boolean checkInitializedOrWarn( @NonNull Runnable warning )
    {
        QuadaRix mi = QuadaRix.quadaRixInstance;
        boolean initialized = mi != null && QuadaRix.isStateInitialized();
        if ( !initialized )
        {
            warning.run();
        }
        return initialized;
    }

    static boolean checkArgument( boolean condition, @NonNull String message )
    {
        if ( !condition && dbglog.isDeveloperMode() )
        {
            throw new IllegalArgumentException( dbglog.GENERAL_TAG + message );
        }
        return condition;
    }

    /**
     * Whether the caller runs on the main thread.
     */
    static boolean checkMainThread()
    {
        boolean main = ThreadManager.isMainThread();
        if ( !main && dbglog.isDeveloperMode() )
        {
            throw new QuadaRixException( dbglog.GENERAL_TAG + "Must be called on the main thread" );
        }
        return main;
    }

    /**
     * Whether the caller runs off the main thread.
     */
    static boolean checkNotMainThread()
    {
        boolean main = ThreadManager.isMainThread();
        if ( main && dbglog.isDeveloperMode() )
        {
            throw new QuadaRixException( dbglog.GENERAL_TAG + "Must not be called on the main thread" );
        }
        return !main;
    }

    static boolean checkNotOnMainThread()
    {
        return checkNotMainThread();
    }
}

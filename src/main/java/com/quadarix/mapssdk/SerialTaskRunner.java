/*
 * Runs submitted tasks one at a time, in submission order, on one background thread owned by this
 * runner.
 */
package com.quadarix.mapssdk;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@AnyThread
class SerialTaskRunner
{
    final static String TAG = "af";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    final void execute( @NonNull final Runnable task )
    {
        executor.execute( task );
    }
}

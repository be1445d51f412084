/*
 * Small thread helpers: a latch wait that cannot be cut short by an interrupt, a thread-pool size
 * capped at four, and a description of the current thread for developer-mode logging.
 */
package com.quadarix.mapssdk;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

final class ThreadUtils {

    private static int cpuCount;

    /**
     * Waits until the latch reaches zero; an interrupt during the wait is kept and the thread's
     * interrupt flag is restored on return.
     */
    static void awaitLatch(@NonNull CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException ex) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The result is capped at 4: 8 cores give 4 and 2 cores give 2. availableProcessors returns at
     * least 1, so the cached value is never 0 after the first call.
     */
    static int getThreadPoolSize() {
        if (cpuCount == 0) {
            cpuCount = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        return cpuCount;
    }

    @NonNull
    static String describeCurrentThread() {
        String description = "";
        // Outside developer mode no thread lookups are made and an empty description is returned.
        if (dbglog.isDeveloperMode()) {
            Thread thread = Thread.currentThread();
            Looper mainLooper = Looper.getMainLooper();
            Looper currentLooper = Looper.myLooper();

            description = "Thread Name: " + thread.getName() + ", isMain: " + (currentLooper == mainLooper);

        }
        return description;
    }
}

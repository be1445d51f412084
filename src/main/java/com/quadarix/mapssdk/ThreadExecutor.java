/*
 * Wraps an Android Handler, so runnables reach a given looper: either an existing one or the
 * looper of a HandlerThread it starts itself. post runs the runnable at once when called on the
 * target looper and queues it otherwise. After quit, or with the no-argument constructor, there is
 * no handler, and posted runnables are dropped, with an error logged in developer mode.
 */
package com.quadarix.mapssdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

final class ThreadExecutor {
    long                  threadId; // Only set if handlerThread is non-null
    private Looper        looper;
    private Handler       handler;

    private HandlerThread handlerThread;

    ThreadExecutor() {
    }

    ThreadExecutor(@NonNull Looper looper) {
        handler = new Handler(looper);
        this.looper = looper;
    }

    ThreadExecutor (@NonNull String name) {
        handlerThread = new HandlerThread(name);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
        threadId = handlerThread.getId();
    }

    final void quit() {
        // Only a thread this executor started is quit; a looper passed in from outside is just
        // forgotten.
        if (handlerThread != null) handlerThread.quit();
        looper = null;
        handler = null;
        handlerThread = null;
    }

    final void post(@NonNull Runnable runnable) {

        if (!isCurrentThread()) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                if (dbglog.isDeveloperMode())
                    dbglog.LogE(ThreadExecutor.class.getSimpleName(), "thread handler is null!");
            }
        } else {
            // Running inline keeps the caller's order and avoids a round trip through the queue
            // when already on the target thread.
            runnable.run();
        }
    }

    final boolean isCurrentThread() {
        return (looper != null && Looper.myLooper() == looper);
    }

}

package com.quadarix.mapssdk;

import android.os.Looper;

/**
 * Thread checks that need no SDK threads.
 */
final class ThreadHelper
{
    private ThreadHelper()
    {
    }

    static boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

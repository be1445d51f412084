package com.quadarix.mapssdk;

/**
 * Called when a piece of work has finished.
 */
interface ReadyListener
{
    void onResult();
}

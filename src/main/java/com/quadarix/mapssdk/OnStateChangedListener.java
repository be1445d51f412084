package com.quadarix.mapssdk;

/**
 * Called when a position provider is started or stopped.
 */
public interface OnStateChangedListener
{
    void onStateChanged( boolean isRunning );
}

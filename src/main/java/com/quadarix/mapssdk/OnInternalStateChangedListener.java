package com.quadarix.mapssdk;

/**
 * Called when the SDK moves from one internal state to another.
 */
interface OnInternalStateChangedListener
{
    void onStateChanged( int newState, int oldState );
}

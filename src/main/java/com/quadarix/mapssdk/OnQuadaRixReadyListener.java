package com.quadarix.mapssdk;

/**
 * Called once the SDK has synchronized its data and is ready.
 */
public interface OnQuadaRixReadyListener
{
    void onQuadaRixReady();
}

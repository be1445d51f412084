package com.quadarix.mapssdk;

/**
 * Called with the round-trip time of a ping, in milliseconds.
 */
interface PingResultListener
{
    void onPingResult( int latency );
}

/*
 * Holds flags as bits of one int, guarded by the instance's lock.
 */
package com.quadarix.mapssdk;

/**
 * A set of state bits.
 */
final class StateFlags
{
    private int bits;

    StateFlags()
    {
    }

    final synchronized void set( int flag )
    {
        bits |= flag;
    }

    final synchronized void clear( int flag )
    {
        bits &= ~flag;
    }

    final synchronized boolean isSet( int flag )
    {
        // True only when all of the mask's bits are set.
        return ( bits & flag ) == flag;
    }
}

/*
 * Declares what a position source must offer: registering and removing position and run-state
 * listeners, starting and stopping with an optional string argument, reading the latest position,
 * and termination.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * A source of the user's position, set with QuadaRix.setPositionProvider.
 */
public interface PositionProvider
{
    void addOnPositionUpdateListener( @Nullable OnPositionUpdateListener listener );

    void removeOnPositionUpdateListener( @Nullable OnPositionUpdateListener listener );

    void addOnStateChangedListener( @Nullable OnStateChangedListener listener );

    void removeOnStateChangedListener( @Nullable OnStateChangedListener listener );

    /**
     * May return null; a PositionResult marks an unknown floor with Integer.MAX_VALUE and an
     * unknown bearing with NaN.
     */
    @Nullable
    PositionResult getLatestPosition();

    @Nullable
    String getProviderId();

    void setProviderId( @Nullable String id );

    boolean isRunning();

    void startPositioning( @Nullable String arg );

    void stopPositioning( @Nullable String arg );

    void terminate();
}

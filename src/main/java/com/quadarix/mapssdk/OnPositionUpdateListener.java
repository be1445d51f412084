package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Receives the positions and state of a position provider.
 */
public interface OnPositionUpdateListener
{
    void onPositioningStarted( @NonNull PositionProvider provider );

    void onPositionFailed( @NonNull PositionProvider provider );

    void onPositionUpdate( @NonNull PositionResult position );
}

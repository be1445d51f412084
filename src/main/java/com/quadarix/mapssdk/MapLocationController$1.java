/*
 * Listener tied to one MapPositionState: each position update is written into that state with
 * setPosition, while start and failure notices are ignored; the stored controller reference is not
 * read here.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

final class MapLocationController$1 implements OnPositionUpdateListener {
    final MapLocationController this$0;
    final MapPositionState val$mapState;

    MapLocationController$1( MapLocationController controller, MapPositionState mapState ) {
        this$0 = controller;
        val$mapState = mapState;
    }

    @Override
    public final void onPositionUpdate( @NonNull PositionResult newPosition) {
        this.val$mapState.setPosition( newPosition );
    }
    @Override
    public final void onPositioningStarted( @NonNull PositionProvider provider) {

    }
    @Override
    public final void onPositionFailed( @NonNull PositionProvider provider) {

    }
}

package com.quadarix.mapssdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A floor selector view the map control can drive: it lists the floors of the current building,
 * shows the selected floor and the user's floor, and reports the floor the user picks.
 */
public interface FloorSelectorInterface
{
    @Nullable
    View getView();

    void setOnFloorSelectionChangedListener( @Nullable OnFloorSelectionChangedListener listener );

    void setList( @Nullable List<Floor> floors );

    void show( boolean show, boolean animated );

    void setSelectedFloor( @NonNull Floor floor );

    void setSelectedFloorByZIndex( int zIndex );

    void zoomLevelChanged( float zoom );

    boolean isAutoFloorChangeEnabled();

    void setUserPositionFloor( int zIndex );
}

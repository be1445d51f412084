/*
 * Tracks what a MapControl shows about the user and the selection: venue, building, floors,
 * selected location, position result and change flags. setPosition stores a result and, once the
 * control has a context and a map, posts a floor-selector and position-indicator refresh to the
 * default thread. setSelectedLocation keeps at most one location flagged as selected. setBuilding
 * reports building changes, compared by id, to the listener.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class MapPositionState
{
    static final String TAG = "br";

    final MapControl mapControl;
    final List<MPLocation> locations;
    final List<MPLocationCluster> clusters = new ArrayList<>();
    Venue currentVenue;
    Building currentBuilding;
    MPLocation selectedLocation;
    PositionResult positionResult;
    boolean loading;
    boolean positionChanged;
    boolean venueChanged;
    boolean buildingChanged;
    boolean floorChanged;
    boolean clusterChanged;
    boolean locationChanged;
    boolean selectionChanged;
    int previousFloor;
    int currentFloor;

    final MapViewState mapViewState;

    MapPositionState(@NonNull MapControl mapControl)
    {
        this.mapControl = mapControl;
        this.locations = new ArrayList<>();
        // Both floors start at Integer.MAX_VALUE until setFloor is first called.
        this.previousFloor = Integer.MAX_VALUE;
        this.currentFloor = Integer.MAX_VALUE;
        this.mapViewState = new MapViewState(mapControl);
    }

    private void notifyPositionChanged(@Nullable final PositionResult position)
    {
        if (this.mapControl.getContext() == null)
            return;
        if (this.mapViewState.map == null)
            return;
        ThreadManager.postToDefaultThread(()
                -> this.updateFloorSelector(position));
    }

    private void updateFloorSelector(final PositionResult positionResult)
    {
        // The floor selector gets 0 both when there is no position and when the position has no
        // floor; e.g. a result on floor 2 passes 2.
        boolean isOnFloor = (positionResult != null);
        int userPositionFloor = 0;
        if (isOnFloor)
        {
            isOnFloor = positionResult.hasFloor();
            userPositionFloor = isOnFloor ? positionResult.getFloor() : Integer.MAX_VALUE;
        }

        FloorSelectorController floorController = this.mapControl.floorControls.buildingState;
        FloorSelectorInterface floorSelector = floorController.floorSelector;
        if (floorSelector != null)
            floorSelector.setUserPositionFloor(isOnFloor ? userPositionFloor : 0);
        // The position indicator receives the result even when it is null.
        this.mapControl.positionIndicator.setPositionResult(positionResult);
    }

    final void setSelectedLocation(MPLocation location)
    {
        // A new location replaces the old one and clears its selected flag. Null only
        // deselects the previous one.
        if (location != null)
        {
            // Reselecting the same object skips the deselect and sets its flag again.
            if (this.selectedLocation != null && this.selectedLocation != location)
                this.selectedLocation.setSelected(false, false);
            this.selectedLocation = location;
            this.selectedLocation.setSelected(true, false);
        } else
        {
            if (this.selectedLocation != null)
            {
                this.selectedLocation.setSelected(false, false);
            }
            this.selectedLocation = null;
        }
    }

    final void setFloor(int z)
    {
        // Each call shifts current into previous, so setFloor(1) followed by setFloor(2) leaves
        // previous at 1 and current at 2.
        this.previousFloor = this.currentFloor;
        this.currentFloor = z;
    }

    final void setBuilding(@Nullable Building building)
    {
        // A null building compares as the empty id, so going from null to null, or to another
        // object with the same id, stays silent while the reference still changes. The listener
        // may receive null when the map leaves a building.
        String newBuildingId = building != null ? building.getId() : "";
        String oldBuildingId = this.currentBuilding != null ?
                this.currentBuilding.getId() : "";
        this.currentBuilding = building;
        if (!newBuildingId.equals(oldBuildingId))
        {
            OnBuildingFoundAtCameraTargetListener listener =
                    this.mapControl.listeners.buildingFoundListener;
            if (listener != null)
                listener.onBuildingFoundAtCameraTargetListener(building);
        }
    }

    final void setPosition(PositionResult pr)
    {
        // The result is stored even when the refresh is skipped for lack of a context or a map.
        this.positionResult = pr;
        notifyPositionChanged(pr);
    }
}

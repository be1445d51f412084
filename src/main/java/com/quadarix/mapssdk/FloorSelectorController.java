/*
 * Keeps a floor selector view, a listener and a MapPositionState in step with the current floor
 * z-index of a building. zIndex starts at Integer.MAX_VALUE, which means no floor has been chosen
 * yet. setZIndex and selectFloor update it, and both push the value to zIndexListener. User picks
 * arrive through floorChangeListener, which records the z-index and notifies listener.
 * attachSelector fills the list and the selection from the building field as it stands, so a null
 * building at that point clears the list and selects nothing.
 */
package com.quadarix.mapssdk;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

final class FloorSelectorController {

    /**
     * This acts only when a listener is set; with no listener, a user's floor pick updates neither
     * zIndex nor the position state.
     */
    private OnFloorSelectionChangedListener floorChangeListener = new OnFloorSelectionChangedListener() {
        @Override
        public void onFloorSelectionChanged(@NonNull Floor floor) {
            if (listener != null) {
                zIndex = floor.getZIndex();
                listener.onFloorSelected(floor);
                if (zIndexListener != null) {
                    zIndexListener.setFloor(zIndex);
                }
            }
        }
    };

    @Nullable
    FloorSelectorManagerListener listener;
    @Nullable
    FloorSelectorInterface floorSelector;
    MapPositionState zIndexListener;
    boolean autoFloor;
    Building building;
    int zIndex;

    /**
     * Pushes the MAX_VALUE marker to the position state at once, so it starts with "no floor".
     */
    FloorSelectorController(@Nullable MapPositionState zIndexListener) {
        this.zIndexListener = zIndexListener;
        autoFloor = true;
        zIndex = Integer.MAX_VALUE;
        building = null;
        if (this.zIndexListener != null) {
            this.zIndexListener.setFloor(zIndex);
        }
    }

    final void attachSelector(FloorSelectorInterface selector, ViewGroup parent) {
        floorSelector = selector;
        if (floorSelector != null) {
            if (parent != null) {
                View view = floorSelector.getView();
                if (view != null) {
                    parent.addView(view);
                }
            }

            floorSelector.setOnFloorSelectionChangedListener(floorChangeListener);
            updateFloorList(building);
            selectFloor(building);
        }
    }

    /**
     * Ready means auto-floor is on, a selector and a building are set, and a real z-index has been
     * chosen; onZoomChanged, setZIndex and updateFloorList all check this.
     */
    final boolean isSelectorReady() {
        return autoFloor && floorSelector != null && building != null &&
                zIndex != Integer.MAX_VALUE;
    }

    /**
     * Resolves the stored zIndex against the given building, which may snap it to the default or
     * nearest floor, then shows and publishes that floor; nothing changes if no floor is found.
     */
    final void selectFloor(@Nullable Building building) {
        Floor floor = findFloor(zIndex, building);
        if (floor != null) {
            zIndex = floor.getZIndex();
            if (floorSelector != null) {
                floorSelector.setSelectedFloor(floor);
            }

            if (zIndexListener != null) {
                zIndexListener.setFloor(zIndex);
            }
        }
    }

    /**
     * Maps the MAX_VALUE marker to 0, so callers never see it.
     */
    final int getCurrentZIndex() {
        if (zIndex != Integer.MAX_VALUE) {
            return zIndex;
        }

        return 0;
    }

    final void setListener(@Nullable FloorSelectorManagerListener listener) {
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = listener;
        }
    }

    final void onZoomChanged(float zoom) {
        if (isSelectorReady()) {
            floorSelector.zoomLevelChanged(zoom);
        }
    }

    final void setZIndex(int zIndex, boolean forceSelection) {
        boolean zChanged = this.zIndex != zIndex;
        this.zIndex = zIndex;

        // The selector is updated when auto-change is on, when the caller forces it, or when the
        // value differs; an unchanged z with auto-change off and no force is skipped, but the
        // position state is still told.
        if (isSelectorReady() && (floorSelector.isAutoFloorChangeEnabled() || forceSelection ||
                zChanged)) {
            floorSelector.setSelectedFloorByZIndex(zIndex);
        }

        if (zIndexListener != null) {
            zIndexListener.setFloor(this.zIndex);
        }
    }

    final void updateFloorList(@Nullable Building building) {
        if (floorSelector == null) {
            return;
        }

        if (building != null && !building.getFloors().isEmpty()) {
            // get floors
            List<Floor> floors = building.getFloors();
            // populate FloorSelector floorlist
            floorSelector.setList(floors);
        } else {
            // remove floors
            floorSelector.setList(null);
        }

        // The list is set even while the selector is hidden; show(false, ...) keeps it hidden
        // until the controller is ready.
        if (isSelectorReady()) {
            floorSelector.show(true,
                    true);
        } else {
            floorSelector.show(false,
                    true);
        }

    }

    @Nullable
    private static Floor findFloor(int zIndex, @Nullable Building building) {
        Floor floor = null;
        if (building == null) {
            return null;
        }

        // An exact z-index match wins; for example, z 2 in a building with floors 0, 1 and 2
        // returns floor 2.
        if (building.hasFloorIndex(zIndex)) {
            return building.getProcessedFloors().get(zIndex);
        } else { // use the default floor, else the floor with the closest zIndex
            long zDiff;
            long lowestDiff = Long.MAX_VALUE;
            // Without an exact match, the building's default floor is used if it has one;
            // otherwise the floor with the nearest z is used. Only a strictly smaller difference
            // replaces the pick, so ties keep whichever entry the map yields first.
            if (building.getDefaultFloorIndex() != Integer.MAX_VALUE) {
                floor = building.getDefaultFloor();
            } else {
                Map<Integer, Floor> floors = building.getProcessedFloors();
                for (Map.Entry<Integer, Floor> ent : floors.entrySet()) {
                    // Widening to long keeps the difference from wrapping; with zIndex at
                    // MAX_VALUE and key -2, int subtraction would overflow.
                    zDiff = Math.abs((long) ent.getKey() - zIndex);
                    if (zDiff < lowestDiff) {
                        lowestDiff = zDiff;
                        floor = ent.getValue();
                    }
                }
            }
        }

        return floor;
    }

}

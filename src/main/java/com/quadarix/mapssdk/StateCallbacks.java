/*
 * Callback interface through which a component reads the shared map attributes and position,
 * search results, context, floor selector, display rules and creation time.
 */
package com.quadarix.mapssdk;

import android.content.Context;

import java.util.List;

interface StateCallbacks {
    MapControlState getMapAttributes();

    MapPositionState getMapState();

    List<MPLocation> getSearchResults();

    Context getContext();

    FloorSelectorInterface getFloorSelector();

    boolean isFloorSelectorEnabled();

    DisplayRuleManager2 getDisplayRuleManager();

    long getCreationTime();
}

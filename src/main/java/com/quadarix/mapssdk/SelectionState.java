package com.quadarix.mapssdk;

/**
 * Holds the styling of the currently selected POI.
 */
final class SelectionState {

    int poiId;
    int fillColor;
    float strokeWidth;
    float zoom;

    boolean selectable = true;

    private SelectionCallbacks callback;

    SelectionState(int poiId, SelectionCallbacks callback) {
        this.selectable = true;
        this.poiId = poiId;
        // An ARGB value with full alpha.
        this.fillColor =  0xff43aaa0;
        this.strokeWidth = 4f;
        this.zoom = 15.0f;

        // The callback must be non-null for select to work; the constructor does not check it.
        this.callback = callback;
    }

    /**
     * Asks the callback to update the selected POI.
     */
    final void select() {
        this.callback.updateSelectedPOI(2);
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Pairs a LocationView with its index position.
 */
final class LocationViewEntry
{
    public LocationView view;
    public int position;

    /**
     * Creates the base LocationView entry.
     *
     * @param targetView The view being appended
     */
    LocationViewEntry(@NonNull LocationView targetView, int index)
    {
        this.view = targetView;
        this.position = index;
    }
}

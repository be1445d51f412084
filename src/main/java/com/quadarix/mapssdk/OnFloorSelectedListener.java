package com.quadarix.mapssdk;

/**
 * Called with the z-index of the floor that was selected.
 */
public interface OnFloorSelectedListener
{
    void onFloorSelected( int floorIndex );
}

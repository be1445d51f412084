package com.quadarix.mapssdk;

/**
 * Told when the user picks a leg of the route shown on the map.
 */
public interface OnLegSelectedListener
{
    void onLegSelected( int legIndex );
}

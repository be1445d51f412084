/*
 * Turns a travel mode string into one of four int constants, 0 to 3.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Maps travel mode names to int codes. null and unknown names map to WALKING.
 */
final class TravelMode
{
    static final int WALKING = 0;
    static final int BICYCLING = 1;
    static final int DRIVING = 2;
    static final int TRANSIT = 3;

    private TravelMode()
    {
    }

    static int toVehicle( @Nullable String travelMode )
    {
        if ( travelMode == null )
        {
            return WALKING;
        }
        // Uppercasing with Locale.ROOT keeps the match independent of the device locale, so
        // "bicycling" or "Bicycling" also give 1.
        switch ( travelMode.toUpperCase( Locale.ROOT ) )
        {
            case "BICYCLING":
                return BICYCLING;
            case "DRIVING":
                return DRIVING;
            case "TRANSIT":
                return TRANSIT;
            // Sharing the default branch means, for example, "cycling" also gives 0.
            case "WALKING":
            default:
                return WALKING;
        }
    }
}

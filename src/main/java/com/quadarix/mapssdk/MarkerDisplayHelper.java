package com.quadarix.mapssdk;

/**
 * Per-map helper state for marker display; the map control keeps one.
 */
final class MarkerDisplayHelper
{
    MarkerDisplayHelper()
    {
    }
}

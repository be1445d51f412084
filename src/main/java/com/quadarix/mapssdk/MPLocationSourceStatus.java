package com.quadarix.mapssdk;

/**
 * The status of a location source.
 */
public enum MPLocationSourceStatus
{
    NOT_INITIALIZED,
    INITIALISING,
    AVAILABLE,
    UNAVAILABLE
}

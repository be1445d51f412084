package com.quadarix.mapssdk;

/**
 * How much of a data set is kept for offline use.
 */
public enum MPDataSetCacheScope
{
    BASIC
}

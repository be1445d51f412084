package com.quadarix.mapssdk;

/**
 * How a data set cache task ended.
 */
enum MPDataSetCacheTaskStatus
{
    FINISHED,
    FAILED
}

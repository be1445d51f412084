package com.quadarix.mapssdk;

/**
 * How long downloaded tiles are kept: a tile is stored in the cache when the strategy's level is at
 * least TEMPORARY's.
 */
enum TileCacheStrategy
{
    TEMPORARY( 1 ),
    PERSISTENT( 2 );

    final int level;

    TileCacheStrategy( int level )
    {
        this.level = level;
    }
}

package com.quadarix.mapssdk;

/**
 * The size of the floor tiles fetched, in pixels per side.
 */
enum TileSize
{
    X2( 512 );

    final int pixels;

    TileSize( int pixels )
    {
        this.pixels = pixels;
    }
}

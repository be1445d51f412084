/*
 * Contract for drawing cluster markers: one method sizes a marker from its cluster id and count,
 * the other draws it for the clustered locations at a given size or returns null.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Makes the images of cluster markers.
 */
public interface MPLocationClusterImageAdapter
{
    @Nullable
    Bitmap getImage( @NonNull String clusterId, @NonNull List<MPLocation> clusteredLocations, @NonNull ImageSize size );

    @NonNull
    ImageSize getImageSize( @NonNull String clusterId, int clusterCount );
}

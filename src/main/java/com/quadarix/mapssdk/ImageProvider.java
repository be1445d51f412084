package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Loads the images the map shows (icons by URL).
 */
public interface ImageProvider
{
    void loadImagesAsync( @NonNull List<String> urls, @NonNull OnMultipleImagesLoadedListener listener );

    void loadImageAsync( @NonNull String url, @NonNull OnSingleImageLoadedListener listener );

    void clearCache();

    void terminate();
}

package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.util.HashMap;

/**
 * Called with the loaded images by URL, or null and an error.
 */
public interface OnMultipleImagesLoadedListener
{
    void onImagesLoaded( @Nullable HashMap<String, MPImageBatchItem> images, @Nullable MIError error );
}

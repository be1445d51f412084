package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

/**
 * Called with a loaded image, or null and an error.
 */
public interface OnSingleImageLoadedListener
{
    void onImageLoaded( @Nullable Bitmap bitmap, @Nullable MIError error );
}

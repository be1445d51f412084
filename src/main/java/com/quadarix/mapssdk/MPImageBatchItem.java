package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One image of a batch load: its URL and the bitmap, null when it could not be loaded.
 */
public class MPImageBatchItem
{
    @NonNull
    final String url;
    @Nullable
    private final Bitmap bitmap;

    MPImageBatchItem( @NonNull String url, @Nullable Bitmap bitmap )
    {
        this.url = url;
        this.bitmap = bitmap;
    }

    @Nullable
    public Bitmap getBitmap()
    {
        return bitmap;
    }
}

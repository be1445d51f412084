package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called when the map has loaded the data it shows; error is null on success.
 */
public interface OnLoadingDataReadyListener
{
    void onLoadingDataReady( @Nullable MIError error );
}

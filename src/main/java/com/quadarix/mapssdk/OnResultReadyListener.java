package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called when an operation has finished; error is null on success.
 */
public interface OnResultReadyListener
{
    void onResultReady( @Nullable MIError error );
}

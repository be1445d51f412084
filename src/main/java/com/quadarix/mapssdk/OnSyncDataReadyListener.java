package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called when a content synchronization has finished; error is null on success.
 */
public interface OnSyncDataReadyListener
{
    void onSyncReady( @Nullable MIError error );
}

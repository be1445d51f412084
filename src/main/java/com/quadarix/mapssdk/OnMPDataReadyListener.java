package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called with the loaded data, or null and the error that stopped the load.
 */
public interface OnMPDataReadyListener<T>
{
    void onMPDataReady( @Nullable T data, @Nullable MIError error );
}

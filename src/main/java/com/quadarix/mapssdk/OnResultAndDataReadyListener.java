package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called with the result of a request, or null and the error that stopped it.
 */
public interface OnResultAndDataReadyListener<T>
{
    void onResultReady( @Nullable T result, @Nullable MIError error );
}

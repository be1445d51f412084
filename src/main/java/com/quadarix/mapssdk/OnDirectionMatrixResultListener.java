package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called with the distance matrix found, or null and an error.
 */
interface OnDirectionMatrixResultListener
{
    void onOnDirectionMatrixResult( @Nullable DistanceMatrixResponse result, @Nullable MIError error );
}

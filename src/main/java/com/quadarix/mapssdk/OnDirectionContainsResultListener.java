package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called with the ids the routing service contains, or null and an error.
 */
interface OnDirectionContainsResultListener
{
    void onContainsResult( @Nullable String[] ids, @Nullable MIError error );
}

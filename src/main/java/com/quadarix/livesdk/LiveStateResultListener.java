package com.quadarix.livesdk;

import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.util.List;

/**
 * Called with the live updates a state request returned, or null and an error.
 */
interface LiveStateResultListener
{
    void onDataReturned( @Nullable List<LiveUpdate> updates, @Nullable MIError error );
}

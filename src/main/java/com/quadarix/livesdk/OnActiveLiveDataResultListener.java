package com.quadarix.livesdk;

import androidx.annotation.Nullable;

/**
 * Called with the active live data, or null when there is none or it could not be had.
 */
interface OnActiveLiveDataResultListener
{
    void onDataReceived( @Nullable ActiveLiveDataModel model );
}

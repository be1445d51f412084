package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;
import java.util.List;

/**
 * Called with the locations a query found, or null and an error.
 */
public interface OnLocationsReadyListener
{
    void onLocationsReady( @Nullable List<MPLocation> locations, @Nullable MIError error );
}

package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;
import java.util.List;

/**
 * Called with one list of locations per filter of a bulk query, or null and an error.
 */
public interface OnBulkLocationsReadyListener
{
    void onLocationsReady( @Nullable List<List<MPLocation>> locations, @Nullable MIError error );
}

package com.quadarix.mapssdk;

import androidx.annotation.Nullable;
import com.quadarix.mapssdk.errors.MIError;

/**
 * Called with the route found, or null and the error that stopped the routing.
 */
public interface OnRouteResultListener
{
    void onRouteResult( @Nullable Route route, @Nullable MIError error );
}

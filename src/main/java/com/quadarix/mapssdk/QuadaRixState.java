/*
 * Turns the SDK's integer state codes 0 to 6 into readable names for logging. Names are given only
 * when dbglog reports developer mode. Otherwise, and for any unknown code, an empty string is
 * returned.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class QuadaRixState {

    @Retention(RetentionPolicy.SOURCE)
    @interface State {}

    static @NonNull String getStateName(@State int state ) {
        if ( dbglog.isDeveloperMode() ) {
            switch ( state ) {
                case 0  : return "STATE_NOT_INITIALIZED";
                case 1  : return "STATE_INITIALIZING";
                case 2  : return "STATE_INITIALIZING_RESOLVING_GATEWAY";
                case 3  : return "STATE_INITIALIZING_RESOLVING_GATEWAY_SYNCC";
                case 4  : return "STATE_NO_DATA_SYNCHRONIZED";
                case 5  : return "STATE_DATA_SYNCHRONIZING";
                case 6  : return "STATE_READY";
                default : return "";
            }
        }
        else {
            return "";
        }
    }

}

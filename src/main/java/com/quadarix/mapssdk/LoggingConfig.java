/*
 * Defaults to disabled, so logging stays off until a config enables it.
 */
package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

final class LoggingConfig {
    @SerializedName("eventLoggingEnabled")
    boolean eventLoggingEnabled = false;
}

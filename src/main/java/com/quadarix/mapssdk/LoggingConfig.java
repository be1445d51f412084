package com.quadarix.mapssdk;

import serialization.JsonName;

final class LoggingConfig {
    /**
     * Off by default. LogManager also treats a null config as off.
     */
    @JsonName("eventLoggingEnabled")
    boolean eventLoggingEnabled = false;
}

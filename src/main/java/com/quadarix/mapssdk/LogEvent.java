/*
 * Builds one log entry for Gson serialization. create sets the event and domain, addParameter
 * chains key-value pairs, and the type defaults to LOG_EVENT.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

/**
 * A single log entry.
 */

final class LogEvent {

    @SerializedName("name")
    private Event event;

    @SerializedName("domain")
    private LogDomain domain;

    @SerializedName("parameters")
    private HashMap<String, String> parameters = new HashMap<>();

    @SerializedName("logType")
    private EventType logType = EventType.LOG_EVENT;

    /**
     * The timestamp is taken when the object is built, not when it is sent.
     */
    @SerializedName("date")
    private String date = DateFormatUtils.currentIsoTimestamp();

    private LogEvent() { }

    static LogEvent create(LogDomain domain, Event event) {
        LogEvent logEvent = new LogEvent();
        logEvent.event = event;
        logEvent.domain = domain;
        return logEvent;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    final LogEvent addParameter(@NonNull String key, String value) {
        parameters.put(key, value);
        return this;
    }

}

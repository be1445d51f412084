package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.HashMap;

import serialization.JsonName;

/**
 * A single log entry.
 */

final class LogEvent {

    @JsonName("name")
    private Event event;

    @JsonName("domain")
    private LogDomain domain;

    @JsonName("parameters")
    private HashMap<String, String> parameters = new HashMap<>();

    /**
     * Every event carries LOG_EVENT unless it is changed after creation.
     */
    @JsonName("logType")
    private EventType logType = EventType.LOG_EVENT;

    /**
     * Set when the object is built, so it records the moment create() ran.
     */
    @JsonName("date")
    private String date = DateFormatUtils.currentIsoTimestamp();

    private LogEvent() { }

    static LogEvent create(LogDomain domain, Event event) {
        LogEvent logEvent = new LogEvent();
        logEvent.event = event;
        logEvent.domain = domain;
        return logEvent;
    }

    /**
     * Returns this so calls can be chained. A repeated key overwrites the earlier value.
     */
    final LogEvent addParameter(@NonNull String key, String value) {
        parameters.put(key, value);
        return this;
    }

}

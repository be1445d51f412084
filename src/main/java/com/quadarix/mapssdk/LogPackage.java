package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import serialization.JsonName;

class LogPackage{
    /**
     * The capacity matches the 2000-entry flush threshold, so the list never grows before a flush.
     */
    @JsonName("entries")
    private List<LogEvent> entries = new ArrayList<>(2000);

    @JsonName("sessionId")
    String sessionId;

    @JsonName("sessionData")
    SessionInfo sessionData;

    @JsonName("packageStart")
    private long packageStart;

    @JsonName("packageEnd")
    long packageEnd;

    @JsonName("apiKey")
    String apiKey;

    LogPackage(@NonNull SessionInfo sessionData, String apiKey) {
        this.sessionData = sessionData;
        // This is the creation time in ms. LogManager uses it as the file name when saving, so
        // packages created in the same ms share a file.
        sessionId = String.valueOf(System.currentTimeMillis());
        packageStart = System.currentTimeMillis();
        this.apiKey = apiKey;
    }

    final void addEntry(@NonNull LogEvent entry) {
        entries.add(entry);
    }

    final boolean shouldFlush() {
        // Flush after 2000 entries, or once 60,000 ms have passed since the package was created.
        return entries.size() >= 2000 || System.currentTimeMillis() - packageStart >= 1000 * 60;
    }

    final String toJson() {
        Gson builder = new Gson();
        return builder.toJson(this);
    }
}

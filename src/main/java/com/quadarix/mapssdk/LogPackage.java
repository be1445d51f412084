/*
 * Groups the log events of one session into a package that Gson serializes whole, with its session
 * data, start and end times and the API key it was created under.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

class LogPackage{
    @SerializedName("entries")
    private List<LogEvent> entries = new ArrayList<>(2000);

    @SerializedName("sessionId")
    String sessionId;

    @SerializedName("sessionData")
    SessionInfo sessionData;

    @SerializedName("packageStart")
    private long packageStart;

    @SerializedName("packageEnd")
    long packageEnd;

    @SerializedName("apiKey")
    String apiKey;

    LogPackage(@NonNull SessionInfo sessionData, String apiKey) {
        this.sessionData = sessionData;
        // The id is the creation time in milliseconds as text, and LogManager uses it as the file
        // name when saving the package.
        sessionId = String.valueOf(System.currentTimeMillis());
        packageStart = System.currentTimeMillis();
        this.apiKey = apiKey;
    }

    final void addEntry(@NonNull LogEvent entry) {
        entries.add(entry);
    }

    /**
     * True at 2000 entries, or once 60,000 ms have passed since packageStart.
     */
    final boolean shouldFlush() {
        return entries.size() >= 2000 || System.currentTimeMillis() - packageStart >= 1000 * 60;
    }

    final String toJson() {
        Gson builder = new Gson();
        return builder.toJson(this);
    }
}

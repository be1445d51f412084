package com.quadarix.mapssdk;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of a log entry.
 */
@Keep
enum EventType
{
    @SerializedName("log_event")
    LOG_EVENT
}

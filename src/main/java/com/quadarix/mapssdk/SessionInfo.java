/*
 * Collects device, platform and app details into a record that Gson serializes under the given
 * names. Some fields are fixed at declaration, and the rest depend on the Context passed in.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Session record serialized under the SerializedName names. sessionStart, sessionEnd and sessionId are
 * not set here and start as null.
 */
final class SessionInfo {

    @SerializedName("sessionStart") String sessionStart;
    @SerializedName("sessionEnd") String sessionEnd;
    @SerializedName("sessionId") String sessionId;

    /**
     * These defaults are set when the object is created, before the constructor body runs;
     * componentVersion, deviceModel and deviceBrand are read from the SDK and from Build at that
     * moment.
     */
    @SerializedName("deviceUserAgent") private String deviceUserAgent = "unknown";
    @SerializedName("deviceOperatingSystem") private String deviceOperatingSystem = "android";
    @SerializedName("component") private String component = "android SDK";
    @SerializedName("componentVersion") private String componentVersion = QuadaRix.getSDKVersion( );
    @SerializedName("deviceModel") private String deviceModel = Build.MODEL;
    @SerializedName("deviceBrand") private String deviceBrand = Build.MANUFACTURER;

    @SerializedName("deviceType") private String deviceType;
    @SerializedName("deviceOSVersion") private String deviceOSVersion;
    @SerializedName("applicationName") private String applicationName;

    SessionInfo( @NonNull Context context )
    {
        // Reported as tablet when Utils.isLargeScreen is true and as mobile otherwise. The OS
        // version is the numeric API level as text, so API level 34 becomes "34".
        deviceType = Utils.isLargeScreen(context) ? "tablet" : "mobile";
        deviceOSVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Uses the package name of the given context as the application name.
        applicationName = context.getPackageName( );
    }
}

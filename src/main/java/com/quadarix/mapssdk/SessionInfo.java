package com.quadarix.mapssdk;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import json.JsonKey;

/**
 * Session record serialized under the JsonKey names. sessionStart, sessionEnd and sessionId are
 * not set here and start as null.
 */
final class SessionInfo {

    @JsonKey("sessionStart") String sessionStart;
    @JsonKey("sessionEnd") String sessionEnd;
    @JsonKey("sessionId") String sessionId;

    @JsonKey("deviceUserAgent") private String deviceUserAgent = "unknown";
    @JsonKey("deviceOperatingSystem") private String deviceOperatingSystem = "android";
    @JsonKey("component") private String component = "android SDK";
    @JsonKey("componentVersion") private String componentVersion = QuadaRix.getSDKVersion( );
    @JsonKey("deviceModel") private String deviceModel = Build.DEVICE;
    @JsonKey("deviceBrand") private String deviceBrand = Build.MANUFACTURER;

    @JsonKey("deviceType") private String deviceType;
    @JsonKey("deviceOSVersion") private String deviceOSVersion;
    @JsonKey("applicationName") private String applicationName;

    SessionInfo( @NonNull Context context )
    {
        deviceType = Utils.isTablet(context) ? "tablet" : "mobile";
        // Android API level as a number string, for example "33".
        deviceOSVersion = String.valueOf(Build.VERSION.SDK_INT);
        applicationName = context.getPackageName( );
    }
}

/*
 * Stores the SDK version and per-key API key validity flags in one shared-preferences file. Each
 * public call hands its write as a task to a SerialTaskRunner that is created on first use.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A class for modifying QuadaRix SDK settings
 */

final class SdkSettings {

    @Nullable
    static SerialTaskRunner worker;

    static void storeSdkVersion(@NonNull final Context context, @NonNull final String version, final int versionCode) {
        getWorker().execute(() -> writeSdkVersion(context, version, versionCode));
    }

    private static void writeSdkVersion(final Context context, final String version, final int versionCode) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = context
                .getSharedPreferences("com.quadarix.mapssdk.SettingsSharedPreferences", 0).edit();
        editor.putString("MISDKVersion", version);
        editor.putInt("MISDKVersionCode", versionCode);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private static void markApiKeyInvalid(Context context, String apiKey) {
        SharedPreferences sp = context.getSharedPreferences("com.quadarix.mapssdk.SettingsSharedPreferences", 0);
        String k = "APIKeyValidity_" + apiKey;
        // A key with no entry reads as valid (default true). So the flag is written only the first
        // time a key turns invalid, and repeat calls change nothing.
        if (sp.getBoolean(k, true)) { // It was true, so it has changed
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(k, false);
            editor.apply();
        }
    }

    static void invalidateApiKey(@NonNull final Context context, @NonNull final String apiKey) {
        getWorker().execute(() -> markApiKeyInvalid(context, apiKey));
    }

    /**
     * Creates the runner once and reuses it, so both store calls queue on the same runner.
     */
    private static SerialTaskRunner getWorker() {
        if (SdkSettings.worker == null) {
            worker = new SerialTaskRunner();
        }
        return SdkSettings.worker;
    }


}

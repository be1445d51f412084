// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.configuration;

/**
 * After how long unseen a beacon counts as lost, and how often that is checked (milliseconds). The
 * stand-in's scanner counts a beacon lost as soon as the setting no longer lists it.
 */
public final class ActivityCheckConfiguration {

    private ActivityCheckConfiguration() {
    }

    public static ActivityCheckConfiguration create(long inactivityTimeoutMillis, long checkPeriodMillis) {
        return new ActivityCheckConfiguration();
    }
}

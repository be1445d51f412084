// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.configuration;

/** Periodic forced restarts of a long radio scan (milliseconds); the stand-in's scanner needs none. */
public final class ForceScanConfiguration {

    public ForceScanConfiguration(long forceScanActivePeriodMillis, long forceScanPassivePeriodMillis) {
    }
}

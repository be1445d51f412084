// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.configuration;

/** How long a scan runs and rests; RANGING scans without pause, as the stand-in's scanner does. */
public final class ScanPeriod {

    public static final ScanPeriod RANGING = new ScanPeriod();

    private ScanPeriod() {
    }
}

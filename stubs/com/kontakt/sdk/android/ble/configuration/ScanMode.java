// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.configuration;

/** How hard the radio scans; the stand-in's scanner has no radio, so it reads no mode. */
public enum ScanMode {
    LOW_LATENCY
}

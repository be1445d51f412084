// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.rssi;

/** Smooths the signal strengths read from a beacon; the stand-in's listed beacons have none. */
public interface RssiCalculator {
}

// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.rssi;

/** Ready-made RSSI calculators. */
public final class RssiCalculators {

    public static final RssiCalculator DEFAULT = new RssiCalculator() {
    };

    private RssiCalculators() {
    }
}

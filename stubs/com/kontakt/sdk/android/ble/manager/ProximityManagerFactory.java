// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

/** Makes the proximity manager: here the scanner of the beacons listed in the setting. */
public final class ProximityManagerFactory {

    private ProximityManagerFactory() {
    }

    public static ProximityManager create(Context context) {
        return new ListedBeaconsProximityManager();
    }
}

// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// the members the app calls on a scanned iBeacon; the beacons themselves come from a setting.
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

/** A scanned iBeacon: the UUID, major and minor it broadcasts, and how far away it is. */
public interface IBeaconDevice {

    UUID getProximityUUID();

    int getMajor();

    int getMinor();

    /** Distance from the phone in metres. */
    double getDistance();

    /** A short text naming the device. */
    String getUniqueId();
}

// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.common.profile;

/** The region a scan reports its beacons for; the app does not read it. */
public interface IBeaconRegion {
}

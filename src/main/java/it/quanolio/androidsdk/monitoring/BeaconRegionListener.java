/*
 * Region listeners receive only the devices their isInRegion accepts, and only when that sublist
 * is non-empty.
 */
package it.quanolio.androidsdk.monitoring;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.List;

public interface BeaconRegionListener {

    void onBeaconsUpdated(List<IBeaconDevice> beacons);

    boolean isInRegion(IBeaconDevice beaconDevice);
}

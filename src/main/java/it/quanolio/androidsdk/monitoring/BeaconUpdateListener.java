/*
 * Update listeners receive pairs of known Beacons and their matching devices, sorted closest
 * first, on every update.
 */
package it.quanolio.androidsdk.monitoring;

import android.util.Pair;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import it.quanolio.androidsdk.models.Beacon;

import java.util.List;

public interface BeaconUpdateListener {

    void onBeaconsUpdated(List<Pair<Beacon, IBeaconDevice>> beaconPairs);

    List<Beacon> getBeaconsWeCareAbout();


}

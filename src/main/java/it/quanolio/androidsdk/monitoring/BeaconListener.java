package it.quanolio.androidsdk.monitoring;

import it.quanolio.androidsdk.models.Beacon;

import java.util.List;
import java.util.TreeMap;

/**
 * Callback interface for beacon event types
 */
public interface BeaconListener {

    /**
     * Callback method for currently recognized devices
     * @param beacons a list of beacons user is next to
     */
    void onBeaconsUpdated(TreeMap<Double,Beacon> beacons);

    /**
     * Monitoring Service was stopped. Useful when bluetooth disabled.
     */
    void monitoringStopped();

    /**
     * Get a list of recognized beacons that this listener acts upon
     * @return list of beacons to forward to listener
     */
    List<Beacon> getBeaconsWeCareAbout();
}

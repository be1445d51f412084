package it.quanolio.androidsdk.monitoring;

import it.quanolio.androidsdk.models.Beacon;

import java.util.List;

/**
 * Monitor listener class that checks for specific beacons
 */
public interface BeaconMonitorListener {

    /**
     * Type of beacons it intends to intercept
     * @return List<Beacon> In particular only interested in these beacons
     */
    List<Beacon> getBeaconsWeCareAbout();

    /**
     * Fired when user gets close to one of the registered beacons
     * @param beaconDevice intercepted beacon
     */
    void onBeaconDiscovered(Beacon beaconDevice);

    /**
     * Fired when user gets further to one of the registered beacons
     * @param beaconDevice intercepted beacon
     */
    void onBeaconLost(Beacon beaconDevice);

}

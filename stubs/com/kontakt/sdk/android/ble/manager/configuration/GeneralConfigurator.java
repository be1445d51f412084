// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.manager.configuration;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.rssi.RssiCalculator;

/**
 * The settings of a proximity manager, each setter returning the configurator. The stand-in's
 * scanner reads deviceUpdateCallbackInterval (how often the beacons in range are reported); the
 * other settings tune a radio scan and change nothing it reports.
 */
public class GeneralConfigurator {

    private long deviceUpdateCallbackInterval = 3000;

    public GeneralConfigurator scanMode(ScanMode scanMode) {
        return this;
    }

    public GeneralConfigurator scanPeriod(ScanPeriod scanPeriod) {
        return this;
    }

    public GeneralConfigurator activityCheckConfiguration(ActivityCheckConfiguration configuration) {
        return this;
    }

    public GeneralConfigurator forceScanConfiguration(ForceScanConfiguration configuration) {
        return this;
    }

    /** Milliseconds between two reports of the beacons in range. */
    public GeneralConfigurator deviceUpdateCallbackInterval(long intervalMillis) {
        this.deviceUpdateCallbackInterval = intervalMillis;
        return this;
    }

    public GeneralConfigurator rssiCalculator(RssiCalculator rssiCalculator) {
        return this;
    }

    public GeneralConfigurator monitoringEnabled(boolean enabled) {
        return this;
    }

    public GeneralConfigurator monitoringSyncInterval(int intervalSeconds) {
        return this;
    }

    public long getDeviceUpdateCallbackInterval() {
        return deviceUpdateCallbackInterval;
    }
}

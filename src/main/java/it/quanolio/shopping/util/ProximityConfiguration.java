/*
 * Supplies the beacon scanning settings for a ProximityManager passed in through
 * ProximityConfigurationListener. configureProximityManager sets scan mode and period, then chains
 * the activity-check, force-scan, callback-interval, RSSI and monitoring options onto the
 * manager's configurator.
 */
package it.quanolio.shopping.util;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.configuration.GeneralConfigurator;
import com.kontakt.sdk.android.ble.rssi.RssiCalculators;

import it.quanolio.androidsdk.monitoring.ProximityConfigurationListener;

import java.util.concurrent.TimeUnit;

public class ProximityConfiguration implements ProximityConfigurationListener {

  @Override
  public void configureProximityManager(ProximityManager manager) {
    GeneralConfigurator configurator = manager.configuration()
        // Use low latency scan mode.
        .scanMode(ScanMode.LOW_LATENCY)
        .scanPeriod(ScanPeriod.RANGING);
    // Times are converted from seconds to milliseconds, so the activity check gets 30000 and 4000.
    // monitoringSyncInterval alone is passed a bare 60 with no TimeUnit conversion.
    configurator
        // Kontakt.io devices check interval.
        .activityCheckConfiguration(ActivityCheckConfiguration.create(TimeUnit.SECONDS.toMillis(30), TimeUnit.SECONDS.toMillis(4)))
        .forceScanConfiguration(new ForceScanConfiguration(TimeUnit.SECONDS.toMillis(8), TimeUnit.SECONDS.toMillis(2)))
        .deviceUpdateCallbackInterval(TimeUnit.SECONDS.toMillis(1))
        .rssiCalculator(RssiCalculators.DEFAULT)
        .monitoringEnabled(true)
        .monitoringSyncInterval(60);
  }

}

package it.quanolio.androidsdk.monitoring;

import com.kontakt.sdk.android.ble.manager.ProximityManager;

/**
 * When registered on the binder, it replaces the default scan configuration. It runs inside the
 * connect callback, before listeners are set and scanning starts.
 */
public interface ProximityConfigurationListener {

    //If you want to configure yourself
    void configureProximityManager(ProximityManager proximityManager);

}

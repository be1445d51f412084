// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.manager.configuration.GeneralConfigurator;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;

/**
 * Scans for beacons. connect() readies the scanner and then runs the given callback, in which the
 * caller configures it, sets its listeners and starts scanning.
 */
public interface ProximityManager {

    void connect(OnServiceReadyListener onServiceReadyListener);

    void disconnect();

    boolean isConnected();

    GeneralConfigurator configuration();

    void setIBeaconListener(IBeaconListener listener);

    void setScanStatusListener(ScanStatusListener listener);

    void startScanning();

    /** Called once the scanner is ready. */
    interface OnServiceReadyListener {
        void onServiceReady();
    }
}

// Stand-in for the Kontakt.io beacon SDK (com.kontakt.sdk), which is not served here. Written for
// this project from the app's callers; not the library's code.
package com.kontakt.sdk.android.ble.manager;

import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.exception.ScanError;
import com.kontakt.sdk.android.ble.manager.configuration.GeneralConfigurator;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The scanner: there is no radio here, so the beacons "in range" are the ones the system property
 * {@value #BEACONS_PROPERTY} lists, as {@code uuid:major:minor} entries separated by commas or
 * spaces (none when it is unset). The n-th entry is n metres away. While scanning it reads the
 * setting at every update (each deviceUpdateCallbackInterval, on the main thread), tells the
 * listener of beacons newly listed (discovered) and no longer listed (lost), and reports the
 * beacons in range when there are any.
 */
class ListedBeaconsProximityManager implements ProximityManager {

    static final String BEACONS_PROPERTY = "kontakt.beacons";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GeneralConfigurator configurator = new GeneralConfigurator();
    private final Map<String, IBeaconDevice> inRange = new LinkedHashMap<>();
    private IBeaconListener beaconListener;
    private ScanStatusListener scanStatusListener;
    private boolean connected;
    private boolean scanning;

    private final Runnable scanCycle = new Runnable() {
        @Override
        public void run() {
            if (!scanning) return;
            report(readListedBeacons());
            handler.postDelayed(this, configurator.getDeviceUpdateCallbackInterval());
        }
    };

    @Override
    public void connect(OnServiceReadyListener onServiceReadyListener) {
        connected = true;
        handler.post(onServiceReadyListener::onServiceReady);
    }

    @Override
    public void disconnect() {
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(scanCycle);
            if (scanStatusListener != null) scanStatusListener.onScanStop();
        }
        inRange.clear();
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public GeneralConfigurator configuration() {
        return configurator;
    }

    @Override
    public void setIBeaconListener(IBeaconListener listener) {
        this.beaconListener = listener;
    }

    @Override
    public void setScanStatusListener(ScanStatusListener listener) {
        this.scanStatusListener = listener;
    }

    @Override
    public void startScanning() {
        if (!connected || scanning) return;
        scanning = true;
        if (scanStatusListener != null) scanStatusListener.onScanStart();
        handler.post(scanCycle);
    }

    private void report(List<IBeaconDevice> listed) {
        Map<String, IBeaconDevice> now = new LinkedHashMap<>();
        for (IBeaconDevice device : listed) now.put(device.getUniqueId(), device);
        if (beaconListener == null) {
            inRange.clear();
            inRange.putAll(now);
            return;
        }
        for (IBeaconDevice device : inRange.values()) {
            if (!now.containsKey(device.getUniqueId())) beaconListener.onIBeaconLost(device, null);
        }
        for (IBeaconDevice device : now.values()) {
            if (!inRange.containsKey(device.getUniqueId())) beaconListener.onIBeaconDiscovered(device, null);
        }
        inRange.clear();
        inRange.putAll(now);
        if (!now.isEmpty()) beaconListener.onIBeaconsUpdated(new ArrayList<>(now.values()), null);
    }

    private List<IBeaconDevice> readListedBeacons() {
        List<IBeaconDevice> devices = new ArrayList<>();
        String setting = System.getProperty(BEACONS_PROPERTY, "").trim();
        if (setting.isEmpty()) return devices;
        for (String entry : setting.split("[,\\s]+")) {
            String[] parts = entry.split(":");
            try {
                devices.add(new ListedBeacon(entry, UUID.fromString(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]), devices.size() + 1));
            } catch (RuntimeException e) {
                if (scanStatusListener != null) {
                    scanStatusListener.onScanError(new ScanError("Not a uuid:major:minor entry: " + entry));
                }
            }
        }
        return devices;
    }

    /** One listed beacon. */
    private static final class ListedBeacon implements IBeaconDevice {
        private final String uniqueId;
        private final UUID uuid;
        private final int major;
        private final int minor;
        private final double distance;

        ListedBeacon(String uniqueId, UUID uuid, int major, int minor, double distance) {
            this.uniqueId = uniqueId;
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.distance = distance;
        }

        @Override
        public UUID getProximityUUID() {
            return uuid;
        }

        @Override
        public int getMajor() {
            return major;
        }

        @Override
        public int getMinor() {
            return minor;
        }

        @Override
        public double getDistance() {
            return distance;
        }

        @Override
        public String getUniqueId() {
            return uniqueId;
        }
    }
}

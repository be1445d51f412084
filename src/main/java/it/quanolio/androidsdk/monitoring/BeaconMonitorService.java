/*
 * Runs as a bound Android service that drives a Kontakt ProximityManager and feeds its iBeacon
 * callbacks into a single BeaconBroadcaster, which passes them on to listeners registered through
 * the BeaconBinder. onCreate registers a Bluetooth state receiver, initializes the SDK and creates
 * the manager before it calls connectBeaconManager. Connecting only happens while the Bluetooth
 * adapter is enabled. Turning Bluetooth off disconnects and tells the BeaconListener instances
 * that monitoring stopped, and turning it on resumes scanning or reconnects. A configuration
 * listener set on the binder replaces the default scan settings, but it is only read when a
 * connect completes.
 */
package it.quanolio.androidsdk.monitoring;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.exception.ScanError;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.configuration.GeneralConfigurator;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;
import com.kontakt.sdk.android.ble.rssi.RssiCalculators;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import it.quanolio.androidsdk.models.Beacon;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *  Most important class of monitoring package.
 *  (I) This the service class that runs in the background
 *  (II) It monitors for beacon signals and calls listeners when more beacons are found
 */
public class BeaconMonitorService extends Service {

    private static final String TAG = BeaconMonitorService.class.getSimpleName();

    /**
     * One broadcaster serves every client of the binder, so all registered listeners share the
     * same event stream and the same last seen beacon list.
     */
    private final BeaconBroadcaster broadcaster = new BeaconBroadcaster();

    private BeaconBinder binder = new BeaconBinder();


    /**
     * Created in onCreate and then used by restartScanning, the Bluetooth receiver and onDestroy.
     */
    private ProximityManager proximityManager;

    /**
     * The service class can be accessed only though this binder
     */
    public class BeaconBinder extends Binder{

        /**
         * Read inside the connect callback, where null selects the default configuration. Setting
         * it has no effect until connectBeaconManager runs again, for example through
         * restartScanning.
         */
        protected ProximityConfigurationListener listener;

        public void registerBeaconListener(BeaconListener listener){
            broadcaster.addListener(listener);
        }

        public void clearListener(BeaconListener listener){
            broadcaster.removeListener(listener);
        }

        public void registerConfigurationListener(ProximityConfigurationListener listener){this.listener = listener;}

        /**
         * Disconnects first when connected so that the connect callback runs again and re-applies
         * configuration and listeners. Both branches end in connectBeaconManager, which does
         * nothing while Bluetooth is off.
         */
        public void restartScanning(){
            if(proximityManager.isConnected()) {
                proximityManager.disconnect();
                connectBeaconManager();
            } else connectBeaconManager();
        }

        /**
         * Computed from the list last passed to onBeaconsUpdated and filtered by this listener's
         * beacons. Returns null when none of them match.
         */
        public Beacon getClosestBeacon(BeaconListener listener){
            return broadcaster.getClosestBeacon(listener);
        }

        public void registerBeaconListener(BeaconUpdateListener listener){
            broadcaster.addListener(listener);
        }

        public void clearListener(BeaconUpdateListener listener){
            broadcaster.removeListener(listener);
        }

        public void registerBeaconListener(BeaconMonitorListener listener){
            broadcaster.addListener(listener);
        }

        public void clearListener(BeaconMonitorListener listener){
            broadcaster.removeListener(listener);
        }

        public void registerBeaconListener(BeaconRegionListener listener){
            broadcaster.addListener(listener);
        }

        public void clearListener(BeaconRegionListener listener){
            broadcaster.removeListener(listener);
        }


    }

    /**
     * Receives Bluetooth state changes
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // Falls back to ERROR when the extra is missing. That value matches neither case,
                // so the event is ignored, as are the intermediate turning on and turning off
                // states.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
                switch(state){
                    case BluetoothAdapter.STATE_OFF:
                        // Only BeaconListener instances are told that monitoring stopped. Update,
                        // monitor and region listeners get no signal.
                        proximityManager.disconnect();
                        broadcaster.askListenersToStop();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // If the manager is still connected, only scanning restarts. Otherwise a
                        // full connect runs, which applies the configuration and the listeners
                        // again.
                        if(proximityManager!=null&&proximityManager.isConnected()) proximityManager.startScanning();
                        else connectBeaconManager();
                        break;
                }
            }
        }
    };


    /**
     * Connects the proximity manager, configures it and starts scanning when Bluetooth is enabled
     */
    private void connectBeaconManager() {

        // When Bluetooth is off nothing is connected here. The receiver's STATE_ON branch connects
        // later.
        if(BluetoothAdapter.getDefaultAdapter().isEnabled()) {

            // Configuration, listener setup and the scan start all run inside the connect
            // callback, after the manager reports that it is ready.
            proximityManager.connect(() -> {
                // Default configuration unless a configuration listener was registered on the binder
                if (binder.listener == null) {
                    Log.d(TAG, "Using default configuration");
                    GeneralConfigurator configurator = proximityManager.configuration()
                            .scanMode(ScanMode.LOW_LATENCY)
                            .scanPeriod(ScanPeriod.RANGING);
                    // Durations are passed to the SDK in milliseconds, so 30 seconds becomes 30000
                    // and the 1 second update interval becomes 1000.
                    configurator
                            .activityCheckConfiguration(ActivityCheckConfiguration.create(TimeUnit.SECONDS.toMillis(30), TimeUnit.SECONDS.toMillis(4)))
                            .forceScanConfiguration(new ForceScanConfiguration(TimeUnit.SECONDS.toMillis(8), TimeUnit.SECONDS.toMillis(2)))
                            .deviceUpdateCallbackInterval(TimeUnit.SECONDS.toMillis(1))
                            .rssiCalculator(RssiCalculators.DEFAULT)
                            .monitoringEnabled(true)
                            .monitoringSyncInterval(60);
                } else {
                    Log.d(TAG,"Using custom configuration");
                    // The custom listener receives the manager itself, and none of the default
                    // settings above are applied in this branch.
                    binder.listener.configureProximityManager(proximityManager);
                }


                // Each callback only logs and hands the device to the broadcaster, which posts the
                // listener work to its handler, by default on the main looper.
                proximityManager.setIBeaconListener(new IBeaconListener() {
                    @Override
                    public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion iBeaconRegion) {
                        Log.i(TAG, "onIBeaconDiscovered: " + iBeacon.getUniqueId());
                        broadcaster.onBeaconDiscovered(iBeacon);
                    }

                    @Override
                    public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion iBeaconRegion) {
                        Log.i(TAG, "onIBeaconLost: " + iBeacon.getUniqueId());
                        broadcaster.onBeaconLost(iBeacon);
                    }

                    @Override
                    public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion iBeaconRegion) {
                        Log.i(TAG, "onIBeaconsUpdated, size: " + iBeacons.size());
                        // The broadcaster stores this list as the basis for getClosestBeacon and
                        // forwards it to legacy, update and region listeners.
                        broadcaster.onBeaconsUpdated(iBeacons);
                    }
                });

                // Scan status events are only logged. A scan error neither stops scanning nor
                // notifies any listener.
                proximityManager.setScanStatusListener(new ScanStatusListener() {
                    @Override
                    public void onMonitoringCycleStart() {
                        Log.i(TAG, "onMonitoringCycleStart");
                    }

                    @Override
                    public void onMonitoringCycleStop() {
                        Log.i(TAG, "onMonitoringCycleStop");
                    }

                    @Override
                    public void onScanError(ScanError scanError) {
                        Log.e(TAG, "onScanError: " + scanError.getMessage());
                    }

                    @Override
                    public void onScanStart() {
                        Log.i(TAG, "onScanStart");
                    }

                    @Override
                    public void onScanStop() {
                        Log.i(TAG, "onScanStop");
                    }
                });


                // Scanning starts last, so both listeners are already set when the first events
                // arrive.
                proximityManager.startScanning();

            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client that binds receives the same binder, and therefore the same broadcaster.
        return binder;
    }



    @Override
    public void onCreate(){
        super.onCreate();
        Log.i(TAG,"onCreate");

        //Creating filters for broadcaster receivers

        final IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Stays registered for the whole service lifetime until onDestroy unregisters it.
        registerReceiver(bluetoothReceiver,bluetoothFilter);

        KontaktSDK.initialize(this);

        proximityManager = ProximityManagerFactory.create(this);


        // Attempts Bluetooth connection if Bluetooth is enabled
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // connectBeaconManager repeats this check. When Bluetooth is off, the receiver
            // connects later on STATE_ON.
            connectBeaconManager();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);

        // Listeners are not told that monitoring stopped when the service is destroyed.
        if(proximityManager.isConnected()) proximityManager.disconnect();

    }
}

package it.quanolio.androidsdk.monitoring;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import it.quanolio.androidsdk.models.Beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcaster class.
 * Distributes beacon update callbacks
 */
public class BeaconBroadcaster {

    /**
     * Copy-on-write lists let listeners be added or removed from other threads, or from inside a
     * callback, without breaking the loops that notify them.
     */
    private List<BeaconListener> listeners = new CopyOnWriteArrayList<>(); //Legacy listeners

    private List<BeaconRegionListener> regionListeners = new CopyOnWriteArrayList<>();

    private List<BeaconUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    private List<BeaconMonitorListener> monitors = new CopyOnWriteArrayList<>();

    /**
     * Replaced by reference on each update and read by getClosestBeacon. It stays empty until the
     * first update, so getClosestBeacon returns null before then.
     */
    private List<IBeaconDevice> lastBeaconList = new ArrayList<>();

    /**
     * Created on the main looper on first use unless setHandler supplied one. Every listener
     * callback except monitoringStopped is posted to it.
     */
    private Handler handler;

    /**
     * Removes Kontakt-device profiles that match none of the given beacons
     * @param seenBeacons all beacons seen by phone
     * @param beaconsWeCareAbout Beacons provided by shops
     * @return Treemap with only beacons seen by phone and available by shops ordered by distance
     */
    private TreeMap<Double,Beacon> cleanList(List<IBeaconDevice> seenBeacons, List<Beacon> beaconsWeCareAbout) throws IllegalStateException {
        // Ascending distance keys make firstEntry the closest matching beacon. Each device is
        // compared with every beacon, so cost grows with seen times cared-about.
        TreeMap<Double,Beacon> treeMap = new TreeMap<>();
        for (IBeaconDevice device:seenBeacons){
            String uniqueId = Beacon.buildUniqueID(device);
            for(Beacon b: beaconsWeCareAbout){
                if(b.getUniqueID().equals(uniqueId)){
                    treeMap.put(device.getDistance(),b);
                }
            }
        }
        return treeMap;
    }

    /**
     * If the beacon is known, it returns the Beacon object, null if not
     * @param beacon IBeaconDevice recognized by the Kontakt API
     * @param beaconsWeCareAbout List of currently relevant Beacons
     * @return Beacon object if known, null if not known
     */
    private Beacon cleanSingle(IBeaconDevice beacon, List<Beacon> beaconsWeCareAbout) throws IllegalStateException {
        // A single device yields at most one entry because every match shares that device's
        // distance key. The last matching Beacon in the list wins.
        List<IBeaconDevice> l = new ArrayList<>();
        l.add(beacon);
        TreeMap<Double,Beacon> m = cleanList(l,beaconsWeCareAbout);
        // Unknown beacons return null, and the callers use that to skip the listener.
        if(m.size()==0) return null;
        else return m.firstEntry().getValue();
    }

    /**
     * Unlike cleanList, every match is kept, so beacons at equal distance all appear.
     */
    private List<Pair<Beacon,IBeaconDevice>> createPairList(List<IBeaconDevice> seenBeacons, List<Beacon> beaconsWeCareAbout){
        List<Pair<Beacon,IBeaconDevice>> list = new ArrayList<>();
        for (IBeaconDevice device:seenBeacons){
            String uniqueId = Beacon.buildUniqueID(device);
            for(Beacon b: beaconsWeCareAbout){
                if(b.getUniqueID().equals(uniqueId)) {
                    list.add(new Pair<>(b, device));
                }
            }
        }
        //Sort by distance (closest first)
        Collections.sort(list, new Comparator<Pair<Beacon, IBeaconDevice>>() {
            @Override
            public int compare(Pair<Beacon, IBeaconDevice> lhs, Pair<Beacon, IBeaconDevice> rhs) {
                // Collections.sort is stable, so pairs at the same distance keep the order in
                // which the devices were seen.
                return Double.valueOf(lhs.second.getDistance()).compareTo(rhs.second.getDistance());
            }
        });
        return list;
    }

    private void notifyOldListeners(final List<IBeaconDevice> beacons){
        if(handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Legacy listeners are called on the handler's thread, not on the thread that delivered
        // the scan result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cleanListAndCallUpdate(beacons);
            }
        });
    }

    /**
     * Notifies the callback set in BeaconUpdateListener and BeaconRegionListener
     * @param beacons list of detected beacons
     */
    private void notifyUpdateAndRegionListeners(final List<IBeaconDevice> beacons){
        if(handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Update listeners are always called, even with an empty list when no known beacon
                // is in range.
                for(BeaconUpdateListener listener: updateListeners){
                    listener.onBeaconsUpdated(createPairList(beacons, listener.getBeaconsWeCareAbout()));
                }

                for(BeaconRegionListener listener: regionListeners){
                    List<IBeaconDevice> sublist = new ArrayList<>();
                    for(IBeaconDevice beaconDevice: beacons){
                        if(listener.isInRegion(beaconDevice)){
                            sublist.add(beaconDevice);
                        }
                    }
                    // A region listener is skipped when none of the devices fall in its region.
                    if(sublist.size()>0) {
                        listener.onBeaconsUpdated(sublist);
                    }
                }
            }
        });
    }

    /**
     * Adds a listener to beacon updates
     * @param listener Beacon listener
     */
    public void addListener(BeaconListener listener){
        listeners.add(listener);
    }

    /**
     * Signals the listeners that monitoring has stopped
     */
    public void askListenersToStop(){
        // This runs on the caller's thread, unlike the other notifications, which go through the
        // handler.
        for(BeaconListener listener:listeners)
            listener.monitoringStopped();
    }

    /**
     * Maps Kontakt beacons to this apps' Beacon objects and invokes the callback
     * @param beacons beacons in range
     */
    public void cleanListAndCallUpdate(List<IBeaconDevice> beacons) {
        for(BeaconListener listener:listeners) {
            // An exception from one listener is printed, and the remaining listeners are still
            // called.
            try {
                TreeMap<Double, Beacon> beaconDeviceTreeMap = cleanList(beacons, listener.getBeaconsWeCareAbout());
                listener.onBeaconsUpdated(beaconDeviceTreeMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the closest beacon to user
     * @return Beacon object closest to user
     */
    public Beacon getClosestBeacon(BeaconListener listener){
        // Uses the list from the latest onBeaconsUpdated, not a fresh scan.
        TreeMap<Double,Beacon> beaconDeviceTreeMap = cleanList(lastBeaconList, listener.getBeaconsWeCareAbout());

        if(beaconDeviceTreeMap.firstEntry()!=null)
            return beaconDeviceTreeMap.firstEntry().getValue();
        else return null;
    }



    /**
     * Forwards discovered beacon event to listeners
     * @param beaconDevice Beacon from SDK  into app format
     */
    public void onBeaconDiscovered(final IBeaconDevice beaconDevice) throws IllegalStateException {

        if(handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BeaconMonitorListener listener: monitors) {
                    try {
                        // Each monitor filters with its own beacon list, so a device that no
                        // monitor cares about produces no call.
                        Beacon b = cleanSingle(beaconDevice,listener.getBeaconsWeCareAbout());
                        if(b!=null)
                            listener.onBeaconDiscovered(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Send to listeners the list of updated detected (in range) beacons
     * @param beacons detected beacons in range
     */
    public void onBeaconsUpdated(List<IBeaconDevice> beacons){

        //Store them
        lastBeaconList = beacons;

        //Call update method on all listeners (our own callback and the legacy listeners)
        notifyOldListeners(beacons);
        // This is posted after the legacy runnable. On the same handler they run in post order, so
        // legacy listeners are called first.
        notifyUpdateAndRegionListeners(beacons);
    }

    /**
     * Forwards lost beacon events to listeners. If provided a not recognized beacon it will not notify listeners
     * @param beaconDevice Beacon lost from SDK to app format
     */
    public void onBeaconLost(final IBeaconDevice beaconDevice) throws IllegalStateException {

        if(handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BeaconMonitorListener listener : monitors) {
                    try {
                        Beacon b = cleanSingle(beaconDevice, listener.getBeaconsWeCareAbout());
                        if (b != null) listener.onBeaconLost(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Removes a listener to BeaconListener
     * @param listener Beacon listener
     */
    public void removeListener(BeaconListener listener){
        listeners.remove(listener);
    }

    /**
     * Set a new handler. Useful for activity/fragment context updates
     * @param handler New handler to use in case of notify updates
     */
    public void setHandler(Handler handler){
        // Only later posts use the new handler; runnables already posted still run on the previous
        // one.
        this.handler=handler;
    }

    /**
     * Overloads are chosen by static type, so an object implementing several listener interfaces
     * needs a cast to pick one.
     */
    public void addListener(BeaconUpdateListener l){
        this.updateListeners.add(l);
    }

    public void removeListener(BeaconUpdateListener l){
        this.updateListeners.remove(l);
    }

    public void addListener(BeaconMonitorListener l){
        this.monitors.add(l);
    }

    public void removeListener(BeaconMonitorListener l){
        this.monitors.remove(l);
    }

    public void addListener(BeaconRegionListener l){
        this.regionListeners.add(l);
    }

    public void removeListener(BeaconRegionListener l){
        this.regionListeners.remove(l);
    }
}

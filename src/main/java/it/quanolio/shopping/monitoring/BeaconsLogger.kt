package it.quanolio.shopping.monitoring

import io.realm.Realm

import it.quanolio.androidsdk.models.Beacon
import it.quanolio.androidsdk.monitoring.BeaconMonitorListener
import it.quanolio.shopping.util.events.model.Events

/**
 * This is logger for beacons.
 */
class BeaconsLogger(private val realm: Realm) : BeaconMonitorListener {
    /**
     * Filled by the first read from an open Realm and never reassigned, so later changes to stored
     * beacons are not seen.
     */
    private var trackedBeacons: List<Beacon>? = null

    override fun getBeaconsWeCareAbout(): List<Beacon> {
        val beacons = trackedBeacons
        return when {
            beacons != null -> beacons
            !realm.isClosed -> {
                // copyFromRealm detaches the objects, so the cached list stays readable after the
                // Realm closes.
                val beacons1 = realm.copyFromRealm(realm.where(Beacon::class.java).findAll())
                trackedBeacons = beacons1
                return beacons1
            }
            else -> {
                // Realm is closed, so no beacons can be read from it.
                return listOf()
            }
        }
    }

    // when beacon we care about is found, look to record it
    override fun onBeaconDiscovered(beacon: Beacon?) {
        Events.startBeaconView(beacon)
    }

    // when the beacon disappears, look to stop it
    override fun onBeaconLost(beacon: Beacon?) {
        Events.stopBeaconView(beacon)
    }
}

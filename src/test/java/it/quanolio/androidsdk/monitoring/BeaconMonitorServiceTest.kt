/*
 * Runs BeaconMonitorService under Robolectric and feeds it simulated scans through the
 * "kontakt.beacons" system property, a list of uuid:major:minor entries. Three kinds of listener
 * are registered through the service's binder, and each call to scan idles the main looper for one
 * second so the service's scheduled work runs once. The assertions show the update listener
 * receiving only beacons it knows, in the order listed, the monitor listener kept current by
 * discovered and lost callbacks, and getClosestBeacon answering for a listener. The property is
 * cleared after each test so it does not carry over to other tests in the same JVM.
 */
package it.quanolio.androidsdk.monitoring

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.util.Pair

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import it.quanolio.androidsdk.models.Beacon

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.time.Duration
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconMonitorServiceTest {

    private val mall = "f7826da6-4fa2-4e98-8024-bc5b71e0893e"
    private val shop = "b9407f30-f5f8-466e-aff9-25556b57fe6d"

    @After
    fun tearDown() {
        System.clearProperty("kontakt.beacons")
    }

    private fun beacon(id: Int, uuid: String, major: Int, minor: Int) = Beacon().apply {
        setId(id)
        setUuid(uuid)
        setMajor(major)
        setMinor(minor)
    }

    @Test
    fun theKnownBeaconsInRangeReachTheListenersClosestFirst() {
        // The shop beacon's UUID is upper-cased here and lower-case in the scan property, so
        // beacon 1 is matched only if the comparison ignores case; beacon 3 is known but never
        // scanned.
        val known = listOf(beacon(1, shop.uppercase(), 7, 3), beacon(2, mall, 1, 2), beacon(3, mall, 9, 9))
        // Bluetooth is switched on in the shadow adapter before the service is created.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val binder = Robolectric.buildService(BeaconMonitorService::class.java).create().get()
            .onBind(Intent()) as BeaconMonitorService.BeaconBinder
        val scan = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

        val updates = mutableListOf<List<Int>>()
        val discovered = mutableListOf<Int>()
        // This listener's callbacks do nothing; it is registered so getClosestBeacon can be asked
        // about its known beacons.
        val legacy = object : BeaconListener {
            override fun onBeaconsUpdated(beacons: TreeMap<Double, Beacon>) {}
            override fun monitoringStopped() {}
            override fun getBeaconsWeCareAbout() = known
        }
        binder.registerBeaconListener(object : BeaconUpdateListener {
            override fun onBeaconsUpdated(beaconPairs: List<Pair<Beacon, IBeaconDevice>>) {
                updates += beaconPairs.map { it.first.id }
            }
            override fun getBeaconsWeCareAbout() = known
        })
        binder.registerBeaconListener(object : BeaconMonitorListener {
            override fun getBeaconsWeCareAbout() = known
            override fun onBeaconDiscovered(beaconDevice: Beacon) { discovered += beaconDevice.id }
            override fun onBeaconLost(beaconDevice: Beacon) { discovered -= beaconDevice.id }
        })
        binder.registerBeaconListener(legacy)
        // In range, closest first: a beacon the app does not know, then mall 1/2 and the shop's 7/3.
        System.setProperty("kontakt.beacons", "$mall:1:1, $mall:1:2, $shop:7:3")
        scan()

        // One update so far, holding ids 2 then 1: the unknown beacon is dropped and the scan
        // order is kept.
        assertEquals(listOf(listOf(2, 1)), updates)
        assertEquals(listOf(2, 1), discovered)
        assertEquals(2, binder.getClosestBeacon(legacy).id)

        // The mall beacon goes out of range: it is lost, and the shop's beacon is now the closest.
        System.setProperty("kontakt.beacons", "$mall:1:1, $shop:7:3")
        scan()
        // The second scan adds a second update with just beacon 1, and the monitor listener has
        // removed 2 through onBeaconLost.
        assertEquals(listOf(1), updates.last())
        assertEquals(listOf(1), discovered)
        assertEquals(1, binder.getClosestBeacon(legacy).id)
    }
}

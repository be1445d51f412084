/*
 * Checks that the positioning provider turns device location fixes into position results and
 * reports whether it is running. The test registers a state listener and a position listener and
 * starts positioning. It feeds a simulated fix through Robolectric's location manager shadow and
 * idles the main looper so the callbacks run. It then switches off both location providers, stops
 * positioning, and checks that a later fix is not reported.
 */
package it.quanolio.shopping.ui.map.positioning

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.quadarix.mapssdk.OnPositionUpdateListener
import com.quadarix.mapssdk.PositionProvider
import com.quadarix.mapssdk.PositionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndoorAtlasPositionProviderTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a GPS fix at the given latitude, with longitude fixed at 19.05 and the time set to
     * now.
     */
    private fun fix(lat: Double, bearing: Float? = null) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = 19.05
        // The bearing is set only when one is passed, because Location.hasBearing() turns true
        // once a bearing is assigned; fix(47.52) therefore has none.
        bearing?.let { this.bearing = it }
        time = System.currentTimeMillis()
    }

    @Test
    fun reportsDeviceFixesWhileRunningAndItsStateChanges() {
        // Robolectric denies runtime permissions until they are granted, so fine location is
        // granted before the provider is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val provider = IndoorAtlasPositionProvider(app)
        val states = mutableListOf<Boolean>()
        val positions = mutableListOf<PositionResult>()
        provider.addOnStateChangedListener { states.add(it) }
        provider.addOnPositionUpdateListener(object : OnPositionUpdateListener {
            override fun onPositioningStarted(provider: PositionProvider) {}
            override fun onPositionFailed(provider: PositionProvider) {}
            override fun onPositionUpdate(position: PositionResult) { positions.add(position) }
        })

        provider.startPositioning(null)
        assertTrue(provider.isRunning)
        locationManager.simulateLocation(fix(47.51, bearing = 90f))
        // Runs whatever the simulated fix queued on the main looper, so the position list is
        // filled before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(47.51, positions.single().point.lat, 1e-9)
        assertTrue(positions.single().hasBearing())
        assertFalse(positions.single().hasFloor())
        // The provider keeps the last delivered result as latestPosition, so it must equal the
        // single reported position.
        assertEquals(positions.single(), provider.latestPosition)

        // Both the GPS and network providers are switched off before stopping, so the state
        // listener sees the loss of location as well as the stop.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(Looper.getMainLooper()).idle()
        provider.stopPositioning(null)
        // This fix arrives after stopPositioning, so it must not reach the listener, and the
        // position count stays at 1.
        locationManager.simulateLocation(fix(47.52))
        shadowOf(Looper.getMainLooper()).idle()
        // The list must hold exactly one true from the start, then two falses after the providers
        // were disabled and positioning stopped.
        assertEquals(listOf(true, false, false), states)
        assertEquals(1, positions.size)
    }
}

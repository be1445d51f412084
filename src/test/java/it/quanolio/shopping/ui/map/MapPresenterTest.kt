/*
 * Drives the map presenter through its two inputs, the shared bus and the view's UI-event subject,
 * and checks the calls it makes on a recording view and interactor. Each test sets the mutable
 * flags that the recorders answer from, sends events, then compares recorded call names or
 * arguments. It clears the view record between steps, so each assertion sees only the calls of the
 * step just before it. Setup makes every Rx chain run synchronously inside send or onNext and
 * registers the bus and a resource provider in Koin before the presenter exists; teardown undoes
 * both.
 */
package it.quanolio.shopping.ui.map

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.quadarix.mapssdk.Floor
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.Point
import com.quadarix.mapssdk.PositionResult
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.eventbus.SharedMapEventsBus
import it.quanolio.shopping.ui.map.panels.MapPanelState
import it.quanolio.shopping.ui.map.panels.directions.DirectionsPoint
import it.quanolio.shopping.ui.map.panels.search.MapLocation
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric supplies a real Application, which is what ResourceProvider is built from in setUp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapPresenterTest {

    /**
     * The same instance is registered in Koin, so what the test sends here is what the presenter
     * receives through Koin.
     */
    private val bus = SharedMapEventsBus()
    /**
     * Handed out by the view's getUiEvents; a PublishSubject delivers only to subscribers present
     * at onNext, so events count only after attachView has subscribed.
     */
    private val uiEvents = PublishSubject.create<MapEvents>()
    /**
     * Latitude 55.0 falls inside the 54.9..55.1 band that isPointInMall accepts, and "shoes" is
     * the only id getLocationById resolves.
     */
    private val shop = MPLocation.Builder("shoes").setName("Nike Store").setPosition(LatLng(55.0, 12.0)).build()

    /**
     * The answer lambdas read these vars at call time rather than at construction, so a test can
     * flip one between events and the next interactor or view call returns the new value.
     */
    private var hasPermission = true
    private var locationServiceOn = true
    private var storedLocationId: String? = null
    private var routeLegFloor: Int? = null

    /**
     * isPointInMall is true only for a non-null Point whose latitude is within 54.9..55.1, so 55.0
     * counts as inside and 40.0 as outside; getLocationById fails with NoSuchElementException for
     * any id but "shoes"; methods not listed return the Recorder defaults.
     */
    private val interactor = Recorder(MapContract.Interactor::class.java, mapOf(
        "isPointInMall" to { args -> (args[0] as Point?)?.let { it.lat in 54.9..55.1 } ?: false },
        "hasAccessToFineLocation" to { _ -> hasPermission },
        "isLocationServiceEnabled" to { _ -> locationServiceOn },
        "isBluetoothEnabled" to { _ -> true },
        "getMallCenterLatLng" to { _ -> LatLng(55.0, 12.0) },
        "getLocationIdExtraFromStorage" to { _ -> storedLocationId },
        "getLocationById" to { args -> if (args[0] == "shoes") Single.just(shop) else Single.error(NoSuchElementException()) }
    ))
    /**
     * getCurrentRouteLegFloorIndex answers null until a test sets routeLegFloor.
     */
    private val view = Recorder(MapContract.View::class.java, mapOf(
        "getUiEvents" to { _ -> uiEvents },
        "getCurrentRouteLegFloorIndex" to { _ -> routeLegFloor }
    ))

    @Before
    fun setUp() {
        // Trampoline runs IO and main-thread work immediately on the calling thread, so results
        // are recorded before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        // Koin is started before the presenter is created, so the bus and the resource provider
        // are registered whenever the presenter resolves them.
        startKoin {
            modules(module {
                single<ISharedMapEventsBus> { bus }
                single<IResourceProvider> { ResourceProvider(context) }
            })
        }
        // The module slots are read by the presenter, so they are filled before MapPresenter() is
        // constructed.
        MapContract.Module.interactor = interactor.instance
        MapContract.Module.routing = Recorder(MapContract.Routing::class.java).instance
        MapPresenter().attachView(view.instance)
        // Drops the calls made while attaching, so each test starts from an empty view record.
        view.clear()
    }

    @After
    fun tearDown() {
        // Static slots and the Koin context outlive the test instance, so they are reset here,
        // keeping tests from sharing recorders.
        MapContract.Module.interactor = null
        MapContract.Module.routing = null
        stopKoin()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Longitude is fixed at 12.0, so latitude alone decides whether isPointInMall says the point
     * is inside; tests that depend on floor or bearing pass them explicitly.
     */
    private fun position(lat: Double, floor: Int = Int.MAX_VALUE, bearing: Float = Float.NaN) =
        PositionResult(Point(lat, 12.0), bearing, floor)

    /**
     * PanelStateChanged takes the new state first and the previous one second.
     */
    private fun panel(new: MapPanelState, old: MapPanelState) = uiEvents.onNext(MapEvents.PanelStateChanged(new, old))

    @Test
    fun directionsFromDetailsStartAtTheUserOnlyInsideTheMall() {
        // With no user position known yet, a directions click only switches to the
        // adjust-directions panel.
        bus.send(SharedMapEvents.DetailsDirectionsClicked(shop))
        assertEquals(listOf("setAdjustDirectionsPanelState"), view.names)

        // After an in-mall position, the same click builds the route from the user's point to the
        // shop and turns tracking on.
        val inMall = position(55.0)
        uiEvents.onNext(MapEvents.UserPositionUpdated(inMall, MapPanelState.DETAILS))
        view.clear()
        bus.send(SharedMapEvents.DetailsDirectionsClicked(shop))
        assertEquals(listOf(DirectionsPoint.UserPosition(inMall.point, "Your location"), DirectionsPoint.POI(shop)),
            view.args("prepareDirectionsPanel").single())
        assertEquals(listOf("showTrackingEnabledIcon", "prepareDirectionsPanel", "setDirectionsPanelState"), view.names)

        // A later position at latitude 40.0 is outside the mall, so the click falls back to the
        // adjust panel.
        uiEvents.onNext(MapEvents.UserPositionUpdated(position(40.0), MapPanelState.DIRECTIONS))
        view.clear()
        bus.send(SharedMapEvents.DetailsDirectionsClicked(shop))
        assertEquals(listOf("setAdjustDirectionsPanelState"), view.names)
    }

    @Test
    fun adjustedDirectionsNeedPositioningOnlyWhenTheUserIsOneEnd() {
        val cafe = MPLocation.Builder("cafe").setName("Coffee Corner").build()
        // Without permission, a route between two places still opens directly, since neither end
        // needs the user's position.
        hasPermission = false
        bus.send(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.POI(cafe), MapLocation.POI(shop)))
        assertEquals(listOf(DirectionsPoint.POI(cafe), DirectionsPoint.POI(shop)), view.args("prepareDirectionsPanel").single())
        assertEquals(listOf("showTrackingDisabledIcon", "prepareDirectionsPanel", "setDirectionsPanelState"), view.names)

        view.clear()
        // With the user as origin, the missing permission is requested and nothing else happens.
        bus.send(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.UserLocation, MapLocation.POI(shop)))
        assertEquals(listOf("requestAccessToFineLocation"), view.names)

        view.clear()
        hasPermission = true
        locationServiceOn = false
        // Permission granted but location service off leads to a request to enable it.
        bus.send(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.UserLocation, MapLocation.POI(shop)))
        assertEquals(listOf("requestEnablingLocationService"), view.names)

        view.clear()
        locationServiceOn = true
        // Both granted but no position received yet, so the user cannot be placed in the mall.
        bus.send(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.UserLocation, MapLocation.POI(shop)))
        assertEquals(listOf("showLocationInMallNotFound"), view.names)

        val inMall = position(55.0)
        uiEvents.onNext(MapEvents.UserPositionUpdated(inMall, MapPanelState.ADJUST_DIRECTIONS))
        view.clear()
        // The user as destination uses the last in-mall position as the route's second point.
        bus.send(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.POI(shop), MapLocation.UserLocation))
        assertEquals(listOf(DirectionsPoint.POI(shop), DirectionsPoint.UserPosition(inMall.point, "Your location")),
            view.args("prepareDirectionsPanel").single())
        // Only a route that starts at the user follows the user.
        assertEquals("showTrackingDisabledIcon", view.names.first())
    }

    @Test
    fun positionUpdatesMoveTheMapOnlyWhileTrackingTheUser() {
        // Latitude 40.0 is outside the mall, so the track-user button is hidden with false.
        uiEvents.onNext(MapEvents.UserPositionUpdated(position(40.0, floor = 10), MapPanelState.DEFAULT))
        assertEquals(listOf(listOf(false)), view.args("showTrackUserButton"))

        view.clear()
        uiEvents.onNext(MapEvents.UserPositionUpdated(position(55.0, floor = 10), MapPanelState.DEFAULT))
        assertEquals(listOf("showTrackUserButton", "showTrackingDisabledIcon"), view.names)

        // Tracking on: the map goes to the user's floor and position.
        view.clear()
        // Turning tracking on moves to the last known position's floor, here 10, before animating
        // the camera.
        uiEvents.onNext(MapEvents.TrackUserLocationClicked(MapPanelState.DEFAULT))
        assertEquals(listOf("showTrackingEnabledIcon", "selectFloor", "animateCamera"), view.names)
        assertEquals(listOf(10), view.args("selectFloor").single())

        view.clear()
        // While tracking, a position on floor 20 switches the shown floor to 20.
        uiEvents.onNext(MapEvents.UserPositionUpdated(position(55.0, floor = 20), MapPanelState.DEFAULT))
        assertEquals(listOf(listOf(20)), view.args("selectFloor"))

        // In directions, another floor than the shown leg's picks the leg on the user's floor.
        view.clear()
        // The shown leg is on floor 10 and the user is on floor 20, so the presenter asks for the
        // leg through the user's point on floor 20 instead of changing the floor.
        routeLegFloor = 10
        val upstairs = position(55.0, floor = 20)
        uiEvents.onNext(MapEvents.UserPositionUpdated(upstairs, MapPanelState.DIRECTIONS))
        assertEquals(listOf(listOf(upstairs.point, 20)), view.args("selectRouteLeg"))
        assertTrue(view.args("selectFloor").isEmpty())

        // Moving the map by hand stops tracking.
        uiEvents.onNext(MapEvents.CameraMovedByUserGesture)
        // After the gesture, the next in-mall update records only the button and the disabled
        // icon, with no selectFloor or animateCamera.
        view.clear()
        uiEvents.onNext(MapEvents.UserPositionUpdated(position(55.0, floor = 0, bearing = 90f), MapPanelState.DEFAULT))
        assertEquals(listOf("showTrackUserButton", "showTrackingDisabledIcon"), view.names)
    }

    @Test
    fun leavingAPanelClearsWhatItShowed() {
        // Entering details from the default panel only records the tracking-disabled icon.
        panel(MapPanelState.DETAILS, MapPanelState.DEFAULT)
        assertEquals(listOf("showTrackingDisabledIcon"), view.names)

        view.clear()
        // Leaving details re-enables the floor selector and clears the selected location.
        panel(MapPanelState.DEFAULT, MapPanelState.DETAILS)
        assertEquals(listOf("enableFloorSelector", "clearLocationSelection"), view.names)

        view.clear()
        // Entering directions tilts the camera to 45.
        panel(MapPanelState.DIRECTIONS, MapPanelState.DETAILS)
        assertEquals(listOf(listOf(45f)), view.args("setTilt"))

        view.clear()
        // Leaving directions clears the route and logs both the start and the stop of the route
        // details on the interactor.
        panel(MapPanelState.DEFAULT, MapPanelState.DIRECTIONS)
        assertEquals(listOf("enableFloorSelector", "clearCurrentRoute"), view.names)
        assertTrue("logRouteDetailsStarted" in interactor.names && "logRouteDetailsStopped" in interactor.names)
    }

    @Test
    fun markerAndFloorClicksDependOnThePanel() {
        // Gson builds the Floor from JSON, with zIndex 10 and name "First".
        val upstairs = Gson().fromJson("""{"name":"First","zIndex":10}""", Floor::class.java)

        // Before any panel change is seen, a marker click produces no view call.
        uiEvents.onNext(MapEvents.OnMarkerClicked(shop))
        assertTrue(view.names.isEmpty())
        panel(MapPanelState.DEFAULT, MapPanelState.DETAILS)
        view.clear()
        // In the default panel a marker click selects that location.
        uiEvents.onNext(MapEvents.OnMarkerClicked(shop))
        assertEquals(listOf(listOf(shop)), view.args("selectMapLocation"))

        // Outside directions, a floor click does not choose a route leg.
        uiEvents.onNext(MapEvents.FloorSelectorClicked(upstairs))
        assertTrue(view.args("selectRouteLegBasedOnDestination").isEmpty())

        panel(MapPanelState.DIRECTIONS, MapPanelState.DETAILS)
        view.clear()
        // In directions the marker click selects nothing; the floor click picks the leg by the
        // floor's zIndex 10 and logs the floor name.
        uiEvents.onNext(MapEvents.OnMarkerClicked(shop))
        uiEvents.onNext(MapEvents.FloorSelectorClicked(upstairs))
        assertEquals(listOf("showTrackingDisabledIcon", "selectRouteLegBasedOnDestination"), view.names)
        assertEquals(listOf(10), view.args("selectRouteLegBasedOnDestination").single())
        assertEquals(listOf("First"), interactor.args("logClickedFloor").last())
    }

    @Test
    fun mapStartAsksForWhatPositioningLacksAndShowsTheStoredLocation() {
        hasPermission = false
        // The camera goes to the mall centre at the given zoom 17; without permission, the
        // presenter asks for it and never sets up positioning.
        uiEvents.onNext(MapEvents.MapControlInitialized(17f))
        assertEquals(listOf(LatLng(55.0, 12.0), null, 17f, 1, 0f), view.args("animateCamera").single())
        assertEquals(listOf("animateCamera", "requestAccessToFineLocation"), view.names)

        // A location chosen on a shop's page is shown once the map is ready.
        view.clear()
        hasPermission = true
        // With permission and a stored id, positioning is set up and started, and the stored id is
        // resolved through getLocationById and then selected.
        storedLocationId = "shoes"
        uiEvents.onNext(MapEvents.MapControlInitialized(17f))
        assertEquals(listOf("animateCamera", "setupPositionProvider", "selectMapLocation"), view.names)
        assertEquals(listOf(shop), view.args("selectMapLocation").single())
        assertTrue("startPositioning" in interactor.names)
    }
}

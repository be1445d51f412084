/*
 * Drives the adjust-directions presenter with shared-bus events that set the origin, the
 * destination and the panel it was opened from, plus UI events from its view. It checks the names
 * the view is told to show, the alert texts and the event the presenter puts back on the bus. The
 * alert texts and "Your location" are the English strings read through the ResourceProvider
 * registered in Koin. sent collects everything seen on the bus after its subscription, so last()
 * reads the newest event.
 */
package it.quanolio.shopping.ui.map.panels.adjustdirections

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.Point
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.map.Recorder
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdjustDirectionsPresenterTest {

    /**
     * Registered in Koin as the presenter's bus, so sends here reach it and its replies land in
     * sent.
     */
    private val bus = SharedMapEventsBus()
    private val sent = mutableListOf<SharedMapEvents>()
    private val uiEvents = PublishSubject.create<AdjustDirectionsEvents>()
    /**
     * Only getUiEvents is answered; every other view call is just recorded.
     */
    private val view = Recorder(AdjustDirectionsContract.View::class.java, mapOf("getUiEvents" to { _ -> uiEvents }))
    private val cafe = MPLocation.Builder("cafe").setName("Coffee Corner").build()
    private val nike = MPLocation.Builder("shoes").setName("Nike Store").build()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            modules(module {
                single<ISharedMapEventsBus> { bus }
                single<IResourceProvider> { ResourceProvider(context) }
            })
        }
        // Set before the presenter is constructed so it gets the recorders; both are reset in
        // tearDown.
        AdjustDirectionsContract.Module.interactor = Recorder(AdjustDirectionsContract.Interactor::class.java).instance
        AdjustDirectionsContract.Module.routing = Recorder(AdjustDirectionsContract.Routing::class.java).instance
        AdjustDirectionsPresenter().attachView(view.instance)
        // Subscribed after attachView, so only events from the test body are recorded.
        bus.toObservable().subscribe { sent.add(it) }
    }

    @After
    fun tearDown() {
        AdjustDirectionsContract.Module.interactor = null
        AdjustDirectionsContract.Module.routing = null
        stopKoin()
    }

    @Test
    fun startNeedsTwoDifferentEndsAndSwapExchangesThem() {
        // The previous state, DETAILS, is the one the cancel at the end expects to be sent back.
        bus.send(SharedMapEvents.PanelStateChanged(MapPanelState.ADJUST_DIRECTIONS, MapPanelState.DETAILS))
        // A plain selection sets just one end: adding the same place as origin next triggers the
        // same-place alert, so this set the destination.
        bus.send(SharedMapEvents.MapLocationSelected(MapLocation.POI(nike)))
        uiEvents.onNext(AdjustDirectionsEvents.StartNavigationClicked)
        assertEquals(listOf("Choose both a start point and a destination."), view.args("showAlertDialog").last())

        bus.send(SharedMapEvents.LocationsListOriginSelected(MapLocation.POI(nike)))
        uiEvents.onNext(AdjustDirectionsEvents.StartNavigationClicked)
        assertEquals(listOf("Start point and destination are the same."), view.args("showAlertDialog").last())

        // Swapping origin and destination makes the shop the origin and the user's location the
        // destination, which is what the start event carries.
        bus.send(SharedMapEvents.LocationsListOriginSelected(MapLocation.UserLocation))
        uiEvents.onNext(AdjustDirectionsEvents.SwapLocationsClicked)
        assertEquals(listOf("Nike Store"), view.args("showOriginName").last())
        assertEquals(listOf("Your location"), view.args("showDestinationName").last())
        uiEvents.onNext(AdjustDirectionsEvents.StartNavigationClicked)
        assertEquals(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.POI(nike), MapLocation.UserLocation), sent.last())

        // Cancel goes back to the panel the adjusting was opened from.
        uiEvents.onNext(AdjustDirectionsEvents.CancelButtonClicked)
        // Cancel reports the panel saved from the PanelStateChanged at the start of the test.
        assertEquals(SharedMapEvents.AdjustDirectionsCancelClicked(MapPanelState.DETAILS), sent.last())
    }

    @Test
    fun adjustingAShownRouteStartsFromItsEnds() {
        // Each DirectionsPoint is turned back into a MapLocation: the user point becomes
        // UserLocation and the POI keeps its location.
        bus.send(SharedMapEvents.DirectionsAdjustClicked(DirectionsPoint.UserPosition(Point(55.0, 12.0), "Your location"), DirectionsPoint.POI(cafe)))
        assertEquals(listOf("Your location"), view.args("showOriginName").last())
        assertEquals(listOf("Coffee Corner"), view.args("showDestinationName").last())
        uiEvents.onNext(AdjustDirectionsEvents.StartNavigationClicked)
        assertEquals(SharedMapEvents.AdjustedDirectionsStartClicked(MapLocation.UserLocation, MapLocation.POI(cafe)), sent.last())
    }
}

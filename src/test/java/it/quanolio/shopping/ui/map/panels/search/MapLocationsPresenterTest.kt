/*
 * Drives the search-list presenter with a recording interactor that filters two fixed locations by
 * query and category. Its recording view pushes back the UI events the fragment would send when
 * categories are shown, the search view is set up, or the query or category is cleared. The
 * computation scheduler is a TestScheduler, so work on it runs only at triggerActions, which the
 * ui and panel helpers call after each event. Assertions read the newest showLocations argument
 * and the events the presenter puts on the bus.
 */
package it.quanolio.shopping.ui.map.panels.search

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.quadarix.mapssdk.MPLocation
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.map.Recorder
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.eventbus.SharedMapEventsBus
import it.quanolio.shopping.ui.map.panels.MapPanelState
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
class MapLocationsPresenterTest {

    private val bus = SharedMapEventsBus()
    private val sent = mutableListOf<SharedMapEvents>()
    private val uiEvents = PublishSubject.create<MapLocationsEvents>()
    /**
     * Virtual time: nothing scheduled on computation runs until triggerActions is called.
     */
    private val computation = TestScheduler()

    /**
     * Each location gets exactly one category, which is what the category filter matches against.
     */
    private fun location(id: String, name: String, category: String) =
        MPLocation.Builder(id).setName(name).setCategories(listOf(category)).build()

    private val nike = location("shoes", "Nike Store", "shoes")
    private val cafe = location("cafe", "Coffee Corner", "food")
    /**
     * All is selected at the start and is not a Category, so the interactor applies no category
     * filter for it.
     */
    private val all = MapSearchCategory.All("All", selected = true)
    private val food = MapSearchCategory.Category("food", "Food")

    // Answers as the interactor does: the name holds the query, "All" filters nothing.
    private val interactor = Recorder(MapLocationsContract.Interactor::class.java, mapOf(
        "getPOILocations" to { args ->
            val query = (args[0] as String?).orEmpty()
            // The safe cast gives null for All, so only a Category narrows the list; for example
            // query "nike" with food keeps nothing, as the shop's only category is "shoes".
            val category = args[1] as? MapSearchCategory.Category
            Single.just(listOf(nike, cafe)
                .filter { it.name.contains(query, ignoreCase = true) }
                .filter { category == null || category.name in it.categories }
                .map { MapLocation.POI(it) })
        },
        "getCategories" to { _ -> listOf(all, food) }
    ))

    // Behaves as the fragment: showing categories selects the first, clearing the query sends "".
    @Suppress("UNCHECKED_CAST")
    private val view = Recorder(MapLocationsContract.View::class.java, mapOf(
        "getUiEvents" to { _ -> uiEvents },
        "getLifecycleEvents" to { _ -> Observable.never<Any>() },
        "showCategories" to { args -> uiEvents.onNext(MapLocationsEvents.LocationCategoryClicked((args[0] as List<MapSearchCategory>)[0])) },
        "setupSearchView" to { _ -> uiEvents.onNext(MapLocationsEvents.SearchQueryChanged("")) },
        "clearSearchQuery" to { _ -> uiEvents.onNext(MapLocationsEvents.SearchQueryChanged("")) },
        "clearCategoriesSelection" to { _ -> uiEvents.onNext(MapLocationsEvents.LocationCategoryClicked(all)) }
    ))

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Computation work goes to the TestScheduler while IO and main-thread work run
        // immediately.
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            modules(module {
                single<ISharedMapEventsBus> { bus }
                single<IResourceProvider> { ResourceProvider(context) }
            })
        }
        MapLocationsContract.Module.interactor = interactor.instance
        MapLocationsContract.Module.routing = Recorder(MapLocationsContract.Routing::class.java).instance
        MapLocationsPresenter().attachView(view.instance)
        bus.toObservable().subscribe { sent.add(it) }
        // Pending computation work runs once after attaching and again after the data-available
        // event, so tests start with the list already loaded.
        computation.triggerActions()
        bus.send(SharedMapEvents.MPLocationDataAvailable)
        computation.triggerActions()
    }

    @After
    fun tearDown() {
        MapLocationsContract.Module.interactor = null
        MapLocationsContract.Module.routing = null
        stopKoin()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Sends a UI event and runs the computation work it queued.
     */
    private fun ui(event: MapLocationsEvents) {
        uiEvents.onNext(event)
        computation.triggerActions()
    }

    /**
     * Same as ui, but through the bus.
     */
    private fun panel(new: MapPanelState, old: MapPanelState) {
        bus.send(SharedMapEvents.PanelStateChanged(new, old))
        computation.triggerActions()
    }

    /**
     * First argument of the newest showLocations call; it throws if none was recorded.
     */
    private val shown get() = view.args("showLocations").last()[0]

    @Test
    fun searchShowsMatchesSortedByNameOrSaysNothingMatched() {
        // The list is sorted by name, so the cafe comes before the shop.
        panel(MapPanelState.SEARCH, MapPanelState.DEFAULT)
        assertEquals(listOf(MapLocation.POI(cafe), MapLocation.POI(nike)), shown)
        assertEquals(listOf("Search shops and places"), view.args("setSearchHint").last())

        // The surrounding spaces are trimmed before searching, as the no-results text at 650 shows
        // "nike".
        ui(MapLocationsEvents.SearchQueryChanged(" nike "))
        assertEquals(listOf(MapLocation.POI(nike)), shown)
        // The query still holds, so food with "nike" matches nothing and the no-results message
        // gets the trimmed query.
        ui(MapLocationsEvents.LocationCategoryClicked(food))
        assertEquals(emptyList<MapLocation>(), shown)
        assertEquals(listOf("nike"), view.args("showNoResultsInfo").single())

        // Leaving the search clears the query and the category.
        view.clear()
        // Leaving search clears query and category through the view's echoed events, restoring the
        // full list and logging visibility false.
        panel(MapPanelState.DETAILS, MapPanelState.SEARCH)
        assertEquals(listOf(MapLocation.POI(cafe), MapLocation.POI(nike)), shown)
        assertEquals(listOf(listOf(false)), interactor.args("logScreenVisibility").takeLast(1))
    }

    @Test
    fun choosingAnEndOfARouteOffersTheUsersLocationAndAnswersTheAdjustPanel() {
        // The origin click is sent before the panel opens, so the list offers UserLocation first
        // and uses the starting-point hint.
        bus.send(SharedMapEvents.AdjustDirectionsOriginClicked)
        panel(MapPanelState.SEARCH, MapPanelState.ADJUST_DIRECTIONS)
        assertEquals(listOf(MapLocation.UserLocation, MapLocation.POI(cafe), MapLocation.POI(nike)), shown)
        assertEquals(listOf("Choose starting point"), view.args("setSearchHint").last())

        // A query hides the user's location; clearing it brings it back.
        ui(MapLocationsEvents.SearchQueryChanged("coffee"))
        // A non-empty query leaves out UserLocation, keeping only the cafe.
        assertEquals(listOf(MapLocation.POI(cafe)), shown)
        ui(MapLocationsEvents.SearchQueryChanged(""))
        assertEquals(MapLocation.UserLocation, (shown as List<*>).first())

        // In this mode a pick is answered to the adjust panel as the origin.
        ui(MapLocationsEvents.MapLocationSelected(MapLocation.UserLocation))
        assertEquals(SharedMapEvents.LocationsListOriginSelected(MapLocation.UserLocation), sent.last())

        // Opened from the map's search bar, a pick selects the place on the map.
        panel(MapPanelState.DEFAULT, MapPanelState.SEARCH)
        // Reopening search from the default panel ends the origin mode, so a pick is reported as a
        // POI selection for the map.
        panel(MapPanelState.SEARCH, MapPanelState.DEFAULT)
        ui(MapLocationsEvents.MapLocationSelected(MapLocation.POI(nike)))
        assertEquals(SharedMapEvents.POIListPOISelected(MapLocation.POI(nike)), sent.last())
    }
}

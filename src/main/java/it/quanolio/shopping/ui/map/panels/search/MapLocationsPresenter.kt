/*
 * Keeps a map panel's searchable list of locations in step with the user's input and with map-wide
 * events. User input (query text, category taps, item taps, clear) arrives from the view, and map
 * events (panel state changes, location data availability, directions-adjust clicks) arrive from a
 * shared bus. Points of interest come from the interactor and are sorted by name while the query
 * is blank. The user's own location is put first when search was opened from the directions flow.
 * The fields are state shared between the streams: one handler writes the tap-to-event mapping and
 * another reads it. The same holds for the directions flag, the current query and the selected
 * category, so the list a user sees depends on which events came first.
 */
package it.quanolio.shopping.ui.map.panels.search

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.panels.MapPanelState
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.inject

import java.util.concurrent.TimeUnit

/**
 * Presenter for the locations search panel, and also a Koin component so the `inject()` delegates
 * below can resolve the event bus and the resource provider.
 */
class MapLocationsPresenter : BaseRxPresenter<MapLocationsContract.View, MapLocationsContract.Interactor, MapLocationsContract.Routing>(), org.koin.core.component.KoinComponent {

    private val sharedMapEventsBus: ISharedMapEventsBus by inject()
    private val resourcesProvider: IResourceProvider by inject()
    /**
     * Turns a tapped location into the bus event to send. It is null until one of the adjust-click
     * handlers or a non-directions entry into search sets it, and taps made while it is null send
     * nothing.
     */
    private var itemClickSharedEvent: ((MapLocation) -> SharedMapEvents)? = null
    /**
     * True only when the last entry into search came from ADJUST_DIRECTIONS; it decides both the
     * user-location row and whether the search hint is reset.
     */
    private var shouldAddMyLocationItem = false
    /**
     * Set when the panel enters or leaves SEARCH, so resume and pause only log visibility while
     * the panel is showing.
     */
    private var isOnScreen = false
    private var selectedCategory: MapSearchCategory? = null
    /**
     * Holds the trimmed query, which feeds sorting, click logging and the no-results message; null
     * until the first query change.
     */
    private var currentSearchQuery: String? = null

    override fun createInteractor(): MapLocationsContract.Interactor =
        MapLocationsContract.Module.interactor()

    override fun createRouting(): MapLocationsContract.Routing =
        MapLocationsContract.Module.routing()

    /**
     * Nothing is subscribed when the view is null. The loading state set here is only cleared once
     * the panel-state stream or the filtered-list stream emits a list.
     */
    override fun attachView(mvpView: MapLocationsContract.View?) {
        super.attachView(mvpView)
        mvpView?.let { view ->
            view.showListLoading(true)
            val uiEvents = view.uiEvents
            listOf(
                logQueryChange(uiEvents),
                clearQueryChanged(uiEvents),
                handleSearchLocationClick(uiEvents),
                showItems(view, uiEvents)
            ).forEach { disposable ->
                addSubscription(disposable)
            }
            addSubscription(lifecycleEventEmitted(view.lifecycleEvents))
            // Each handler below subscribes on its own to this bus observable and filters it by
            // event type.
            val sharedMapEvents = sharedMapEventsBus.toObservable()
            addSubscription(showKeyboard(view, sharedMapEvents))
            addSubscription(panelStateChanged(view, sharedMapEvents))
            addSubscription(initialSetup(sharedMapEvents))
            addSubscription(handleAdjustOriginClick(view, sharedMapEvents))
            addSubscription(handleAdjustDestinationClick(view, sharedMapEvents))
        }
    }

    /**
     * Whenever location data becomes available, loads every point of interest and derives the
     * categories off the main thread. It then sets up the search view and shows the categories on
     * the main thread.
     */
    private fun initialSetup(sharedMapEvents: Observable<SharedMapEvents>): Disposable {
        return sharedMapEvents
            .ofType(SharedMapEvents.MPLocationDataAvailable::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMapSingle {
                // Asks for locations with neither a query nor a category.
                interactor.getPOILocations(null, null)
            }
            .map { allPoiLocations -> getAllCategories(allPoiLocations) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeSafe { categories ->
                view?.setupSearchView()
                view?.showCategories(categories)
            }
    }

    /**
     * Only POI entries are handed to the interactor; any other kind of MapLocation is dropped
     * before the categories are computed.
     */
    private fun getAllCategories(
        allPoiLocations: List<MapLocation>
    ): List<MapSearchCategory> = interactor.getCategories(
        locations = allPoiLocations.filterIsInstance<MapLocation.POI>().map { it.location }
    )

    private fun handleAdjustOriginClick(
        view: MapLocationsContract.View,
        sharedMapEvents: Observable<SharedMapEvents>
    ): Disposable {
        return sharedMapEvents
            .ofType(SharedMapEvents.AdjustDirectionsOriginClicked::class.java)
            .subscribeSafe {
                // Binds the next taps to origin selection. Entering search from ADJUST_DIRECTIONS
                // leaves this binding in place because that branch does not reassign the mapping.
                itemClickSharedEvent = { location ->
                    SharedMapEvents.LocationsListOriginSelected(location)
                }
                view.setSearchHint(resourcesProvider.getString(R.string.choose_starting_point))
            }
    }

    private fun handleAdjustDestinationClick(
        view: MapLocationsContract.View,
        sharedMapEvents: Observable<SharedMapEvents>
    ): Disposable {
        return sharedMapEvents
            .ofType(SharedMapEvents.AdjustDirectionsDestinationClicked::class.java)
            .subscribeSafe {
                // Same as the origin handler, but a tap now yields a destination selection.
                itemClickSharedEvent = { location ->
                    SharedMapEvents.LocationsListDestinationSelected(location)
                }
                view.setSearchHint(resourcesProvider.getString(R.string.choose_destination))
            }
    }

    private fun clearQueryChanged(uiEvents: Observable<MapLocationsEvents>): Disposable =
        uiEvents
            .ofType(MapLocationsEvents.ClearSearchClicked::class.java)
            .subscribeSafe {
                // Only asks the view to clear its text; the list is refreshed only if that
                // produces a new query-change event.
                view?.clearSearchQuery()
            }

    /**
     * Logs each tap on a computation thread, then sends the mapped bus event on the main thread.
     * UserLocation is logged on its own, a POI is logged with the query current at tap time, and
     * any other kind is not logged.
     */
    private fun handleSearchLocationClick(uiEvents: Observable<MapLocationsEvents>): Disposable =
        uiEvents
            .ofType(MapLocationsEvents.MapLocationSelected::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { it.selectedLocation }
            .doOnNext { location ->
                if (location == MapLocation.UserLocation) {
                    interactor.logUserLocationClick()
                } else if (location is MapLocation.POI) {
                    interactor.logLocationClick(
                        location = location.location,
                        searchQuery = currentSearchQuery
                    )
                }
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeSafe { location ->
                itemClickSharedEvent?.invoke(location)?.let { event ->
                    sharedMapEventsBus.send(event)
                }
            }

    /**
     * The one-second debounce logs only a query that stayed unchanged for a second. For example,
     * typing "mi", "mil" and " milk " quickly logs a single search for "milk".
     */
    private fun logQueryChange(uiEvents: Observable<MapLocationsEvents>): Disposable =
        uiEvents
            .ofType(MapLocationsEvents.SearchQueryChanged::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .debounce(1, TimeUnit.SECONDS)
            .map { it.searchQuery.trim() }
            .subscribeSafe { searchQuery ->
                interactor.logSearch(query = searchQuery)
            }

    /**
     * Tracks visibility on every panel change, but only transitions into SEARCH reload the full
     * list. Leaving SEARCH wipes the category selection and query so the next visit starts empty.
     */
    private fun panelStateChanged(
        view: MapLocationsContract.View,
        sharedMapEvents: Observable<SharedMapEvents>
    ): Disposable {
        return sharedMapEvents
            .ofType(SharedMapEvents.PanelStateChanged::class.java)
            .doOnNext {
                // The new state is checked first, so a change from SEARCH to SEARCH counts as
                // entering, not leaving.
                if (it.newState == MapPanelState.SEARCH) {
                    isOnScreen = true
                    interactor.logScreenVisibility(visible = true)
                } else if (it.oldState == MapPanelState.SEARCH) {
                    isOnScreen = false
                    interactor.logScreenVisibility(visible = false)
                    view.clearCategoriesSelection()
                    view.clearSearchQuery()
                }
            }
            .filter { panelStateChanged -> panelStateChanged.newState == MapPanelState.SEARCH }
            .flatMapSingle { panelStateChanged ->
                interactor.getPOILocations(null, null)
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .map { allPoiLocations -> sortLocationsIfQueryIsEmpty(allPoiLocations) }
                    .map { allPoiLocations ->
                        if (panelStateChanged.oldState == MapPanelState.ADJUST_DIRECTIONS) {
                            // Coming from the directions flow, the user's location is offered as
                            // the first choice and the adjust handler's tap mapping is kept.
                            shouldAddMyLocationItem = true
                            mutableListOf<MapLocation>(MapLocation.UserLocation).apply {
                                addAll(allPoiLocations)
                            }
                        } else {
                            shouldAddMyLocationItem = false
                            // Any other entry into search makes taps select a POI on the map.
                            itemClickSharedEvent = { location ->
                                SharedMapEvents.POIListPOISelected(location)
                            }
                            allPoiLocations
                        }
                    }
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeSafe {
                // The plain search entry, not the directions flow, resets the hint.
                if (!shouldAddMyLocationItem) {
                    // The hint is reset only outside the directions flow, so the hint chosen by an
                    // adjust handler stays visible.
                    view.setSearchHint(resourcesProvider.getString(R.string.search_placeholder))
                }
                view.showListLoading(false)
                view.showLocations(locations = it)
                view.scrollLocationsListToTop()
            }
    }

    /**
     * Every lifecycle event passes the type filter, but only resume and pause are acted on.
     */
    private fun lifecycleEventEmitted(lifecycleEvents: Observable<ViewLifecycleEvent>): Disposable =
        lifecycleEvents
            .ofType(ViewLifecycleEvent::class.java)
            .subscribeSafe { event ->
                when (event) {
                    ViewLifecycleEvent.AfterOnResume -> if (isOnScreen) {
                        interactor.logScreenVisibility(visible = true)
                    }
                    ViewLifecycleEvent.BeforeOnPause -> if (isOnScreen) {
                        interactor.logScreenVisibility(visible = false)
                    }
                    else -> Unit
                }
            }

    /**
     * combineLatest waits until the panel has entered SEARCH and location data has arrived, in
     * either order. After that it refocuses on each later SEARCH entry, and on each data event
     * that is not equal to the one before it.
     */
    private fun showKeyboard(
        view: MapLocationsContract.View,
        sharedMapEvents: Observable<SharedMapEvents>
    ): Disposable {
        val panelInSearchStateObservable = sharedMapEvents
            .ofType(SharedMapEvents.PanelStateChanged::class.java)
            .filter { it.newState == MapPanelState.SEARCH }
        val mapReadyObservable = sharedMapEvents
            .ofType(SharedMapEvents.MPLocationDataAvailable::class.java)
            .distinctUntilChanged()

        // Focus the search view once the panel is in search state and location data is available
        return Observable
            .combineLatest(panelInSearchStateObservable, mapReadyObservable) { _: SharedMapEvents.PanelStateChanged, _: SharedMapEvents.MPLocationDataAvailable ->
                Unit
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeSafe { view.setFocusOnSearchView() }
    }

    private fun showItems(
        view: MapLocationsContract.View,
        uiEvents: Observable<MapLocationsEvents>
    ): Disposable {
        // Each query change is trimmed, toggles the clear button and is stored before it joins the
        // combined stream.
        val searchQueryChangesObservable = uiEvents
            .ofType(MapLocationsEvents.SearchQueryChanged::class.java)
            .map { it.searchQuery.trim() }
            .doOnNext { searchQuery ->
                if (searchQuery.isNotEmpty()) {
                    view.showClearTextButton()
                } else {
                    view.hideClearTextButton()
                }
            }
            .doOnNext { searchQuery -> currentSearchQuery = searchQuery }
        // The category is stored before the switch to the io scheduler, and the click is logged on
        // that scheduler.
        val categoryChangesObservable = uiEvents
            .ofType(MapLocationsEvents.LocationCategoryClicked::class.java)
            .map { it.selectedCategory }
            .doOnNext { category -> selectedCategory = category }
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnNext { category ->
                interactor.logCategoryClick(category = category.name)
            }

        // No filtered list appears until at least one query change and one category click have
        // both arrived. After that, a change to either one issues a new request with the latest
        // pair.
        return Observable
            .combineLatest(searchQueryChangesObservable, categoryChangesObservable) { query: String, category: MapSearchCategory ->
                query to category
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMapMaybe {
                // A failed request shows an error and is then dropped as an empty Maybe, so one
                // failure does not end the outer stream; `retry()` resubscribes if the outer
                // stream itself fails.
                interactor.getPOILocations(searchQuery = it.first, selectedCategory = it.second)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .toMaybe()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError { view.displayError() }
                    .onErrorComplete()
            }
            .retry()
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map { filteredLocations ->
                sortLocationsIfQueryIsEmpty(filteredLocations)
            }
            .map { filteredLocations ->
                if (shouldAddUserLocationItem()) {
                    // The user-location row is added only when the directions flag is set, the
                    // query is empty and the category is All.
                    mutableListOf<MapLocation>(MapLocation.UserLocation).apply {
                        addAll(filteredLocations)
                    }
                } else {
                    filteredLocations
                }
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { filteredLocations ->
                    view.showListLoading(false)
                    view.hideNoResultsInfo()
                    view.showLocations(locations = filteredLocations)
                    if (filteredLocations.isEmpty()) {
                        // The no-results message shows the query the list was filtered by.
                        currentSearchQuery?.let { view.showNoResultsInfo(it) }
                    } else {
                        // Scrolls back to the top only when there is something to show.
                        view.scrollLocationsListToTop()
                    }
                },
                { view.displayError() }
            )
    }

    /**
     * Sorts by name only when the query is null or blank, and otherwise keeps the interactor's
     * order. For example, with query "" the list B, A becomes A, B; with query "a" it stays B, A.
     */
    private fun sortLocationsIfQueryIsEmpty(
        allPoiLocations: List<MapLocation.POI>
    ): List<MapLocation.POI> = if (currentSearchQuery.isNullOrBlank()) {
        allPoiLocations.sortedBy { it.location.name }
    } else {
        allPoiLocations
    }

    /**
     * For example, the flag set, a query of "" and the All category give true, while a query of
     * "x" gives false whatever the category.
     */
    private fun shouldAddUserLocationItem(): Boolean =
        shouldAddMyLocationItem &&
            currentSearchQuery.isNullOrEmpty() &&
            selectedCategory is MapSearchCategory.All

}

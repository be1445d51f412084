/*
 * Drives the indoor mall map screen by turning the view's UI events and events from a shared map
 * bus into calls on the view and the interactor. attachView subscribes one handler per event type.
 * Each handler filters its stream with ofType and hands its Disposable to addSubscription. The
 * handlers share mutable state: the current panel state, the last known user position and floor,
 * the tracking flag and the current destination. That state decides camera moves, floor and
 * route-leg selection, and which panel is shown. Positioning is started only when fine-location
 * access and the location service are both available. A debounced subject briefly pauses camera
 * following after animations the presenter starts itself.
 */
package it.quanolio.shopping.ui.map

import androidx.annotation.VisibleForTesting
import io.reactivex.subjects.PublishSubject
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.Point
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.panels.MapPanelState
import it.quanolio.shopping.ui.map.panels.directions.DirectionsPoint
import it.quanolio.shopping.ui.map.panels.search.MapLocation
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class MapPresenter : BaseRxPresenter<MapContract.View, MapContract.Interactor, MapContract.Routing>(), KoinComponent {

    /**
     * Resolved lazily through Koin on first access. The same field is both listened to in
     * attachView and sent to by the UI handlers (location data ready, panel state change, map
     * location selected).
     */
    private val sharedMapEventsBus: ISharedMapEventsBus by inject()
    private val resourcesProvider: IResourceProvider by inject()

    /**
     * Null until the first PanelStateChanged UI event arrives. Handlers that test it with ?.let
     * (floor selector taps, marker clicks) do nothing while it is null. Equality checks such as
     * the one in tilt treat null as not DIRECTIONS.
     */
    private var currentMapPanelState: MapPanelState? = null

    //handling current user position and tracking
    private var lastKnownUserPosition: Point? = null
    /**
     * Position and floor are cached from every position update before any mall or tracking check.
     * The track-user click, directions and route-leg handlers can therefore use the latest fix.
     * While they are still null, those handlers skip user-based actions.
     */
    private var lastKnownUserFloor: Int? = null
    /**
     * When true, position updates move the camera and switch floor or route leg. It is changed
     * only through enableCameraTracking and disableCameraTracking, which also swap the view's
     * tracking icon.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var userTrackingEnabled: Boolean = false

    //location selected on the map or as the route destination, used to show the destination marker on the last route leg
    private var currentDestination: MPLocation? = null

    //disable centralizing camera on user position until certain amount of time
    private val disableTrackingTemporarily = PublishSubject.create<Int>()
    /**
     * Set true the moment a duration is pushed into disableTrackingTemporarily, and cleared once
     * that duration passes with no newer push. While true, position updates still select floors
     * and route legs but do not animate the camera.
     */
    var cameraFollowTemporarilyDisabled = false

    /**
     * Computed on every read: 45 degrees while the DIRECTIONS panel is current and 0 otherwise.
     * Every camera animation and setTilt call therefore uses the panel state current at that
     * moment.
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val tilt: Float
        get() = if (currentMapPanelState == MapPanelState.DIRECTIONS) 45f else 0f

    override fun createInteractor() = MapContract.Module.interactor()
    override fun createRouting() = MapContract.Module.routing()

    /**
     * super runs first. The UI, timer and shared-bus subscriptions below are made only when a
     * non-null view is attached. Handlers reach the view through view?, so their view calls are
     * skipped whenever it is absent.
     */
    override fun attachView(view: MapContract.View?) {
        super.attachView(view)

        if (view != null) {
            // The same uiEvents Observable is subscribed once per helper, and each helper reacts
            // to a single MapEvents subtype.
            view.uiEvents.apply {
                addSubscription(locationSourceAvailable(this))
                addSubscription(positionProviderStateChange(this))
                addSubscription(setupMapIndoors(this))
                addSubscription(viewResumed(this))
                addSubscription(mapControlInitialized(this))
                addSubscription(viewPaused(this))
                addSubscription(setupViewsOnViewCreated(this))
                addSubscription(userPositionUpdated(this))
                addSubscription(handleMapLocationSelected(this))
                addSubscription(showUserLocationClick(this))
                addSubscription(showMapNavigation(this))
                addSubscription(userClickedFloorSelector(this))
                addSubscription(returnedFromSettings(this))
                addSubscription(locationServiceEnabled(this))
                addSubscription(reloadMapOnPermissionGranted(this))
                addSubscription(userMovedCamera(this))
                addSubscription(showLocationFromShopDetails(this))
                addSubscription(panelStateChanged(this))
                addSubscription(selectMapLocation(this))
            }

            // Example: animateCameraToUserPosition pushes 300, so the flag turns true at once and
            // false 300 ms later. If a route-leg change pushes 1000 at 100 ms, debounce drops the
            // first item and the flag clears at 1100 ms instead. The latest push decides when
            // following resumes.
            addSubscription(disableTrackingTemporarily
                    .doOnNext { cameraFollowTemporarilyDisabled = true }
                    .debounce { Observable.just(it).delay(it.toLong(), TimeUnit.MILLISECONDS) }
                    .subscribeSafe({
                        cameraFollowTemporarilyDisabled = false
                    }))

            // openLocationsListPanel also takes the UI stream, because one of its triggers is a
            // click on the default panel.
            sharedMapEventsBus.toObservable().apply {
                addSubscription(openLocationsListPanel(this, view.uiEvents))
                addSubscription(openAdjustDirectionsPanel(this))
                addSubscription(handleDirectionsClick(this))
                addSubscription(adjustDirectionsStart(this))
                addSubscription(changeFloorOnRouteChange(this))
                addSubscription(handlePOISelectedFromSearch(this))
                addSubscription(handleDirectionsCloseClick(this))
                addSubscription(closeDirectionsDetails(this))
                addSubscription(handleDetailsCloseClick(this))
                addSubscription(handlePanelStateChanged(this))
            }
        }
    }

    /**
     * Relays the data-ready signal to the shared bus on the emitting thread, then switches to the
     * main thread to hide the loading indicator.
     */
    private fun locationSourceAvailable(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.MPLocationDataAvailable::class.java)
            .doOnNext { sharedMapEventsBus.send(SharedMapEvents.MPLocationDataAvailable) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({view?.hideMapLoading()})

    /**
     * Stores the new state first so tilt and the other handlers see it. Next it forwards both old
     * and new state onto the shared bus, and only then reacts on the view.
     */
    private fun panelStateChanged(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.PanelStateChanged::class.java)
            .doOnNext { currentMapPanelState = it.newState }
            .doOnNext { sharedMapEventsBus.send(SharedMapEvents.PanelStateChanged(it.newState, it.oldState)) }
            .subscribe {
                when (it.newState) {
                    MapPanelState.DEFAULT -> {
                        view?.enableFloorSelector()

                        // The track button comes back on return to DEFAULT only when isPointInMall
                        // accepts the cached position, which may still be null.
                        if (interactor.isPointInMall(lastKnownUserPosition)) {
                            showTrackUserButton()
                        }

                        // Leaving DETAILS clears the selection, and leaving DIRECTIONS or
                        // ADJUST_DIRECTIONS clears the route. In both cases the camera returns to
                        // the user, but it only moves if the last fix is inside the mall.
                        if (it.oldState == MapPanelState.DETAILS) {
                            view?.apply {
                                clearLocationSelection()
                                animateCameraToUserPosition()
                            }
                        } else if (it.oldState == MapPanelState.DIRECTIONS || it.oldState == MapPanelState.ADJUST_DIRECTIONS) {
                            view?.apply {
                                clearCurrentRoute()
                                animateCameraToUserPosition()
                            }
                        }
                    }
                    // Opening details stops following the user so the camera stays on the selected
                    // location. Coming straight from DIRECTIONS also drops the drawn route.
                    MapPanelState.DETAILS -> {
                        disableCameraTracking()
                        if (it.oldState == MapPanelState.DIRECTIONS) {
                            view?.clearCurrentRoute()
                        }
                    }
                    // tilt already reads 45 here, because currentMapPanelState was set in the
                    // first doOnNext.
                    MapPanelState.DIRECTIONS -> {
                        view?.setTilt(tilt)
                    }
                    else -> {
                        //do nothing
                    }
                }
            }

    /**
     * When the provider turns on, the icon is shown and positioning starts only if permission and
     * location service allow it. When it turns off, the button and icon are hidden and positioning
     * is stopped.
     */
    private fun positionProviderStateChange(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.PositionProviderStateChanged::class.java)
            .subscribeSafe({
                if (it.isEnabled) {
                    view?.apply {
                        showUserPositionIconOnMap(true)

                        if (canStartPositioning()) {
                            startPositioning()
                        }
                    }
                } else {
                    view?.apply {
                        showTrackUserButton(false)
                        showUserPositionIconOnMap(false)
                        interactor.stopPositioning()
                    }
                }
            })

    /**
     * On map ready, hides the compass and then runs the indoor map setup on the main thread.
     */
    private fun setupMapIndoors(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnMapReady::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                view?.apply {
                    hideCompass()

                    setupQuadaRix()
                }
            })

    /**
     * Positioning is stopped in viewPaused, so resume starts it again when allowed and reopens
     * route-details logging if directions were showing.
     */
    private fun viewResumed(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnResume::class.java)
            .subscribeSafe({
                interactor.logScreenVisibility(true)

                if (canStartPositioning()) {
                    startPositioning()
                }
                if (currentMapPanelState == MapPanelState.DIRECTIONS) {
                    interactor.logRouteDetailsStarted()
                }
            })

    /**
     * First centres the camera on the mall centre, if the interactor has one, using the event's
     * zoom and a duration of 1. Then it walks the permission chain: start positioning when
     * allowed, else ask for fine location, else ask to enable the location service. At most one
     * request is made per event.
     */
    private fun mapControlInitialized(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.MapControlInitialized::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { event ->
                interactor.getMallCenterLatLng()?.let {
                    view?.animateCamera(it, null, event.initialZoom, 1, tilt)
                }
            }
            .subscribeSafe({
                if (canStartPositioning()) {
                    view?.setupPositionProvider()
                    startPositioning()
                } else if (!interactor.hasAccessToFineLocation()) {
                    view?.requestAccessToFineLocation()
                } else if (!interactor.isLocationServiceEnabled()) {
                    view?.requestEnablingLocationService()
                }
            })

    /**
     * Mirror of viewResumed: logs the screen as hidden, stops positioning and closes route-details
     * logging if directions were open.
     */
    private fun viewPaused(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnPause::class.java)
            .subscribeSafe({
                interactor.apply {
                    logScreenVisibility(false)
                    stopPositioning()
                    if (currentMapPanelState == MapPanelState.DIRECTIONS) {
                        interactor.logRouteDetailsStopped()
                    }
                }
            })

    /**
     * The floor selector stays disabled until OnFloorListReady enables it in showMapNavigation.
     */
    private fun setupViewsOnViewCreated(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnViewCreated::class.java)
            .subscribeSafe({
                view?.apply {
                    disableFloorSelector()
                    setupMapView()
                    setDefaultPanelState()
                }
            })

    /**
     * On the main thread, a fix outside the mall hides the track button. Inside, the button is
     * shown. With tracking on, the camera follows only when the fix has a bearing and following is
     * not paused.
     */
    private fun userPositionUpdated(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.UserPositionUpdated::class.java)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                //We need to check for user location and it's floor even when tracking disabled
                lastKnownUserPosition = it.newPosition.point
                lastKnownUserFloor = it.newPosition.floor
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                val currentPosition = it.newPosition
                var newFloor = currentPosition.floor
                val point = currentPosition.point

                if (interactor.isPointInMall(point)) {
                    if (userTrackingEnabled) {
                        //centralize map on user position when tracking is enabled
                        if (!cameraFollowTemporarilyDisabled) {
                            point?.latLng?.let { position ->
                                if (currentPosition.hasBearing()) {
                                    view?.animateCamera(position, currentPosition.bearing, null, POS_UPDATE_ANIM_DUR, tilt)
                                }
                            }
                        }
                        // Floor handling needs hasFloor. Example: in DIRECTIONS with the current
                        // leg on floor 1 and the fix on floor 2, selectRouteLeg(point, 2) is
                        // called. Outside DIRECTIONS the map floor is switched directly. If the
                        // view reports no current leg floor, nothing changes.
                        if (currentPosition.hasFloor()) {
                            if (it.currentPanelState == MapPanelState.DIRECTIONS) {
                                //change route leg if the user's floor differs from the floor of the current leg
                                view?.currentRouteLegFloorIndex?.let { floorOnRoute ->
                                    if (newFloor != floorOnRoute && point != null) {
                                        view?.selectRouteLeg(point, newFloor)
                                    }
                                }
                            } else {
                                view?.selectFloor(newFloor)
                            }
                        }
                    }
                    showTrackUserButton()
                } else {
                    view?.showTrackUserButton(false)
                }
            })

    /**
     * The icon is picked from userTrackingEnabled, so it matches the tracking flag each time the
     * button is re-shown.
     */
    private fun showTrackUserButton() {
        view?.apply {
            showTrackUserButton(true)
            if (userTrackingEnabled) showTrackingEnabledIcon() else showTrackingDisabledIcon()
        }
    }

    /**
     * Reacts to MapControlInitialized, the same event mapControlInitialized handles. A stored
     * location id (null becomes empty) is looked up through the interactor, and blank ids are
     * dropped so nothing is selected.
     */
    private fun showLocationFromShopDetails(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.MapControlInitialized::class.java)
            .map { interactor.getLocationIdExtraFromStorage().orEmpty() }
            .filter{ !it.isBlank() }
            .flatMapSingle { interactor.getLocationById(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                view?.selectMapLocation(it)
            })

    /**
     * Announces the POI on the shared bus and remembers it as currentDestination for the last-leg
     * marker. It then opens details and moves the camera to it over MAP_ANIM_LONGER_DUR.
     */
    private fun handleMapLocationSelected(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.MapLocationSelected::class.java)
            .map { it.location }
            .doOnNext { sharedMapEventsBus.send(SharedMapEvents.MapLocationSelected(MapLocation.POI(it))) }
            .doOnNext { currentDestination = it }
            .subscribeSafe({
                view?.apply {
                    setDetailsPanelState()
                    animateCamera(it.latLng, null, null, MAP_ANIM_LONGER_DUR, tilt)
                }
            })

    /**
     * Toggles tracking. Turning it off only swaps the flag and icon. Turning it on in DIRECTIONS
     * selects the route leg on the cached floor when that floor differs from the current leg's
     * floor, and otherwise animates to the user. Without a cached position and floor, only the
     * flag changes.
     */
    private fun showUserLocationClick(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.TrackUserLocationClicked::class.java)
            .doOnNext { interactor.logClickedMyLocation() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                if (userTrackingEnabled) {
                    disableCameraTracking()
                } else {
                    //enabled tracking
                    enableCameraTracking()

                    //check if currently selected floor is floor on which user is
                    if (it.currentPanelState == MapPanelState.DIRECTIONS) {
                        //In case when we are in directions, we need to change route leg
                        val point = lastKnownUserPosition
                        val floor = lastKnownUserFloor

                        if (point != null && floor != null) {
                            if (floor != view?.currentRouteLegFloorIndex) {
                                //select route leg on user floor
                                view?.selectRouteLeg(point, floor)
                            } else {
                                //in case when we are already on route leg, we don't need to select it
                                animateCameraToUserPosition()
                            }
                        }
                    } else {
                        animateCameraToUserPosition()
                    }
                }
            })

    /**
     * After the location service is enabled, a missing permission is requested first. Positioning
     * starts only once access exists.
     */
    private fun locationServiceEnabled(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.LocationServiceEnabled::class.java)
            .subscribeSafe({
                if (!interactor.hasAccessToFineLocation()) {
                    view?.requestAccessToFineLocation()
                } else {
                    view?.setupPositionProvider()
                    startPositioning()
                }
            })


    /**
     * The icon and the flag are always changed together here and in disableCameraTracking.
     */
    private fun enableCameraTracking() {
        view?.showTrackingEnabledIcon()
        userTrackingEnabled = true
    }

    private fun disableCameraTracking() {
        view?.showTrackingDisabledIcon()
        userTrackingEnabled = false
    }

    /**
     * The floor list is ready, so the selector disabled on view creation is turned on.
     */
    private fun showMapNavigation(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnFloorListReady::class.java)
            .subscribeSafe({
                view?.enableFloorSelector()
            })

    /**
     * Any floor selector tap stops tracking, so the next position update does not switch the floor
     * back. In DIRECTIONS it also picks the route leg for the tapped floor's zIndex.
     */
    private fun userClickedFloorSelector(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.FloorSelectorClicked::class.java)
            .doOnNext{ disableCameraTracking() }
            .doOnNext { interactor.logClickedFloor(it.floor.displayName) }
            .subscribeSafe({
                currentMapPanelState?.let { panelState ->
                    if (panelState == MapPanelState.DIRECTIONS) {
                        view?.selectRouteLegBasedOnDestination(it.floor.zIndex)
                    }
                }
            })

    /**
     * Coming back from app settings retries positioning only if both conditions now hold.
     * Otherwise nothing is requested again.
     */
    private fun returnedFromSettings(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.ReturnedFromAppSettings::class.java)
            .subscribeSafe({
                if (canStartPositioning()) {
                    view?.setupPositionProvider()
                    startPositioning()
                }
            })

    /**
     * Once permission is granted, the location service is requested next if it is off. Otherwise
     * positioning is set up and started.
     */
    private fun reloadMapOnPermissionGranted(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnLocationPermissionGranted::class.java)
            .subscribeSafe({
                if (!interactor.isLocationServiceEnabled()) {
                    view?.requestEnablingLocationService()
                } else {
                    view?.setupPositionProvider()
                    startPositioning()
                }
            })

    /**
     * A user gesture stops tracking so follow animations do not fight the gesture.
     */
    private fun userMovedCamera(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.CameraMovedByUserGesture::class.java)
            .subscribeSafe({
                disableCameraTracking()
            })

    /**
     * Marker taps are ignored while directions are shown and before the first panel state is
     * known.
     */
    private fun selectMapLocation(map: Observable<MapEvents>): Disposable = map
            .ofType(MapEvents.OnMarkerClicked::class.java)
            .subscribeSafe({
                currentMapPanelState?.let { panelState ->
                    if (panelState != MapPanelState.DIRECTIONS) {
                        view?.selectMapLocation(it.location)
                    }
                }
            })

    //region Shared events
    private fun openLocationsListPanel(sharedMapEventsBus: Observable<SharedMapEvents>, uiEvents: Observable<MapEvents>): Disposable {
        // Three triggers are merged: origin or destination adjust clicks from the bus, and a
        // default panel click from the UI. Any of them opens the search panel.
        val adjustDirections = sharedMapEventsBus
                .ofType(SharedMapEvents.AdjustDirectionsOriginClicked::class.java)

        val adjustDestination = sharedMapEventsBus
                .ofType(SharedMapEvents.AdjustDirectionsDestinationClicked::class.java)

        val closeDetails = uiEvents
                .ofType(MapEvents.DefaultPanelClicked::class.java)

        return Observable.merge(adjustDirections, adjustDestination, closeDetails)
                .subscribeSafe({ view?.setSearchPanelState() })
    }

    private fun openAdjustDirectionsPanel(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable {
        // Choosing an origin or destination in the list, or tapping adjust in directions, opens
        // the adjust-directions panel.
        val originSelected = sharedMapEventsBus
                .ofType(SharedMapEvents.LocationsListOriginSelected::class.java)

        val destinationSelected = sharedMapEventsBus
                .ofType(SharedMapEvents.LocationsListDestinationSelected::class.java)

        val detailsAdjust = sharedMapEventsBus
                .ofType(SharedMapEvents.DirectionsAdjustClicked::class.java)

        return Observable.merge(originSelected, destinationSelected, detailsAdjust)
                .subscribeSafe({
                    view?.setAdjustDirectionsPanelState()
                })
    }

    /**
     * With a cached position inside the mall, the route runs from the user (labelled with the
     * your_location string) to the POI. Tracking is turned on and the directions panel opens.
     * Otherwise the adjust panel opens so an origin can be chosen.
     */
    private fun handleDirectionsClick(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.DetailsDirectionsClicked::class.java)
            .map { it.location }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                val position = lastKnownUserPosition
                if (position != null && interactor.isPointInMall(position)) {
                    //enable position tracking
                    enableCameraTracking()

                    view?.run {
                        val userPosition = DirectionsPoint.UserPosition(position, resourcesProvider.getString(R.string.your_location))
                        prepareDirectionsPanel(userPosition, DirectionsPoint.POI(it))
                    }

                    //go to directions panel
                    view?.setDirectionsPanelState()
                } else {
                    //user position is unknown or outside the mall
                    view?.setAdjustDirectionsPanelState()
                }
            })

    /**
     * Two POIs need no positioning. Otherwise both permission and location service must hold and a
     * cached in-mall position must exist, and UserLocation then maps to that position. Example:
     * origin UserLocation, destination a POI, permissions granted but the user outside the mall.
     * The not-found message is shown, both points stay null and no panel opens.
     */
    private fun adjustDirectionsStart(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.AdjustedDirectionsStartClicked::class.java)
            .subscribeSafe({
                val origin = it.origin
                val destination = it.destination

                var originFloorPoint: DirectionsPoint? = null
                var destinationFloorPoint: DirectionsPoint? = null
                if (origin is MapLocation.POI && destination is MapLocation.POI) {
                    originFloorPoint = DirectionsPoint.POI(origin.location)
                    destinationFloorPoint = DirectionsPoint.POI(destination.location)
                } else if (canStartPositioning()) {
                    //We need to have fine location permission and position service enabled also
                    val userPoint = lastKnownUserPosition
                    if (userPoint != null && interactor.isPointInMall(userPoint)) {
                        val userPosition = DirectionsPoint.UserPosition(userPoint, resourcesProvider.getString(R.string.your_location))
                        originFloorPoint = when (origin) {
                            MapLocation.UserLocation -> userPosition
                            is MapLocation.POI -> DirectionsPoint.POI(origin.location)
                            null -> null
                        }

                        destinationFloorPoint = when (destination) {
                            MapLocation.UserLocation -> userPosition
                            is MapLocation.POI -> DirectionsPoint.POI(destination.location)
                            null -> null
                        }
                    } else {
                        view?.showLocationInMallNotFound()
                    }
                } else {
                    if (!interactor.hasAccessToFineLocation()) {
                        view?.requestAccessToFineLocation()
                    } else if (!interactor.isLocationServiceEnabled()) {
                        view?.requestEnablingLocationService()
                    }
                }

                // Proceeds only when both points exist. The destination is kept for the last-leg
                // marker and is null when the destination is the user. Tracking is on only when
                // the route starts at the user.
                if (originFloorPoint != null && destinationFloorPoint != null) {
                    currentDestination = (destination as? MapLocation.POI)?.location
                    if (origin is MapLocation.UserLocation) {
                        enableCameraTracking()
                    } else {
                        disableCameraTracking()
                    }

                    view?.apply {
                        prepareDirectionsPanel(originFloorPoint, destinationFloorPoint)
                        setDirectionsPanelState()
                    }
                }
            })

    /**
     * Switches the floor and shows the destination marker only on the last leg. If the new leg's
     * floor differs from the user's floor, or the user's floor is unknown, tracking stops. On the
     * same floor, following pauses for ROUTE_LEG_CHANGE_ANIMATION_DURATION so the leg-change
     * animation is not overridden.
     */
    private fun changeFloorOnRouteChange(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.DirectionsRouteLegChanged::class.java)
            .subscribeSafe({
                view?.selectFloor(it.newRouteFloorIndex)
                if (it.currentLeg == it.lastLeg) {
                    currentDestination?.let {
                        view?.showDestinationMarker(it.latLng)
                    }
                } else {
                    view?.hideDestinationMarker()
                }
                val newFloor = it.newRouteFloorIndex
                lastKnownUserFloor?.let { userFloor ->
                    if (newFloor != userFloor) {
                        disableCameraTracking()
                    } else {
                        //delay actions
                        disableTrackingTemporarily.onNext(ROUTE_LEG_CHANGE_ANIMATION_DURATION)
                    }
                } ?: run {
                    disableCameraTracking()
                }
            })

    /**
     * Closing details returns to the default panel. The panel state change then drives the
     * selection clearing.
     */
    private fun handleDetailsCloseClick(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.DetailsCloseClicked::class.java)
            .subscribeSafe({
                view?.setDefaultPanelState()
            })

    /**
     * Only POI entries pass the filter, so the cast below cannot fail.
     */
    private fun handlePOISelectedFromSearch(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.POIListPOISelected::class.java)
            .map { it.poi }
            .filter { it is MapLocation.POI }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                val poi = it as MapLocation.POI
                view?.selectMapLocation(poi.location)
            })

    /**
     * setTilt reads tilt now, which is still 45 if currentMapPanelState says DIRECTIONS at this
     * moment.
     */
    private fun handleDirectionsCloseClick(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.DirectionsCloseClicked::class.java)
            .subscribeSafe({
                view?.apply {
                    setDefaultPanelState()
                    hideDestinationMarker()
                    setTilt(tilt)
                }
            })

    /**
     * Logs route details start or stop from panel transitions. Entering DIRECTIONS is checked
     * first.
     */
    private fun handlePanelStateChanged(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.PanelStateChanged::class.java)
            .subscribeSafe({
                if (it.newState == MapPanelState.DIRECTIONS) {
                    interactor.logRouteDetailsStarted()
                } else if (it.oldState == MapPanelState.DIRECTIONS) {
                    interactor.logRouteDetailsStopped()
                }
            })

    /**
     * Cancelling adjust returns to the panel it was opened from. Any other source, including null,
     * goes back to the default panel.
     */
    private fun closeDirectionsDetails(sharedMapEventsBus: Observable<SharedMapEvents>): Disposable = sharedMapEventsBus
            .ofType(SharedMapEvents.AdjustDirectionsCancelClicked::class.java)
            .subscribeSafe({
                when(it.openedFrom) {
                    MapPanelState.DIRECTIONS -> view?.setDirectionsPanelState()
                    MapPanelState.DETAILS -> view?.setDetailsPanelState()
                    else -> view?.setDefaultPanelState()
                }
            })

    //endregion

    private fun canStartPositioning() = interactor.hasAccessToFineLocation() && interactor.isLocationServiceEnabled()

    /**
     * A Bluetooth enable request comes first when Bluetooth is off. Positioning is started in
     * either case.
     */
    private fun startPositioning() {
        if (!interactor.isBluetoothEnabled()) {
            interactor.enableBluetooth()
        }
        interactor.startPositioning()
    }

    /**
     * Acts only when the last fix is in the mall. It selects the user's floor if known, animates
     * over MAP_ANIM_LONGER_DUR, and pauses following for the same time so position updates do not
     * cut the animation short.
     */
    private fun animateCameraToUserPosition() {
        if (interactor.isPointInMall(lastKnownUserPosition)) {
            lastKnownUserFloor?.let { view?.selectFloor(it) }

            lastKnownUserPosition?.let {
                view?.animateCamera(it.latLng, null, null, MAP_ANIM_LONGER_DUR, tilt)
                disableTrackingTemporarily.onNext(MAP_ANIM_LONGER_DUR)
            }
        }
    }

    /**
     * Durations are in milliseconds, as passed to animateCamera and to the debounce delay.
     */
    companion object {
        //duration of animation, when users position is updated, after user decides to track his position
        const val POS_UPDATE_ANIM_DUR = 100
        /**
         * Used both as the camera animation length and as the follow pause after it, so the two
         * end together.
         */
        const val MAP_ANIM_LONGER_DUR = 300
        /**
         * The follow pause after a route leg change when the user is on the new leg's floor.
         */
        const val ROUTE_LEG_CHANGE_ANIMATION_DURATION = 1000

        const val MAP_ZOOM_LOADING = 16f

        const val CAMERA_TILT_ENABLED = true
    }
}

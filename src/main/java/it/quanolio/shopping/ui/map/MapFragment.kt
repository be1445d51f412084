/*
 * Implements the map screen's view. It turns lifecycle, map, positioning, permission and widget
 * callbacks into MapEvents on one PublishSubject, and it carries out the presenter's commands on
 * the Google map, the QuadaRix MapControl, a bottom sheet and child panel fragments. Startup runs
 * in order: onViewCreated builds the sheet, adds the panel fragments and emits OnViewCreated.
 * setupMapView then asks for the map, onMapReady stores it and emits OnMapReady, and setupQuadaRix
 * wires MapControl to that stored map. The current panel lives in currentPanelState, and every
 * change to it is also emitted as an event.
 */
package it.quanolio.shopping.ui.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ViewAnimator

import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.quadarix.mapssdk.LocationDisplayRule
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.MPLocationSourceOnStatusChangedListener
import com.quadarix.mapssdk.MPLocationSourceStatus
import com.quadarix.mapssdk.MapControl
import com.quadarix.mapssdk.QuadaRix
import com.quadarix.mapssdk.OnPositionUpdateListener
import com.quadarix.mapssdk.Point
import com.quadarix.mapssdk.PositionProvider
import com.quadarix.mapssdk.PositionResult

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.map.floor_selector.MapFloorSelector
import it.quanolio.shopping.ui.map.panels.MapPanelState
import it.quanolio.shopping.ui.map.panels.adjustdirections.AdjustDirectionsFragment
import it.quanolio.shopping.ui.map.panels.details.DetailsFragment
import it.quanolio.shopping.ui.map.panels.directions.DirectionsFragment
import it.quanolio.shopping.ui.map.panels.directions.DirectionsPoint
import it.quanolio.shopping.ui.map.panels.search.MapLocationsFragment
import it.quanolio.shopping.ui.map.positioning.IndoorAtlasPositionProvider
import it.quanolio.shopping.util.dpToPx
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone

import kotlin.properties.Delegates

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

import it.quanolio.shopping.ui.map.eventbus.mapSharedEventsModule

import org.koin.core.context.loadKoinModules

/**
 * lazy is synchronized by default, so concurrent first reads still run loadKoinModules once.
 */
private val loadMapSharedEventModule: Unit by lazy {
    loadKoinModules(mapSharedEventsModule)
}

// Reading the lazy property loads the shared map events module only once.
internal fun loadMapSharedEventModule() {
    loadMapSharedEventModule
}

class MapFragment : ViperTrackingFragment<MapContract.View>(), MapContract.View, OnMapReadyCallback, EasyPermissions.PermissionCallbacks, OnPositionUpdateListener {

    override val screen = AnalyticsEvent.ScreenEnum.MAP

    /**
     * Built with the fragment context on first use. The lifecycle forwarders below touch it only
     * once isReady reports true.
     */
    private val mapControl by lazy { MapControl(context) }

    override fun getLayoutId(): Int = R.layout.fragment_map

    /**
     * These lookups run once through requireView and are then cached, so the first read must come
     * after the view exists.
     */
    private val mapLoadingOverlay by lazy { requireView().findViewById<View>(R.id.map_loading_overlay) }
    private val floorSelector by lazy { requireView().findViewById<MapFloorSelector>(R.id.mp_floor_selector) }
    private val mapWrapper by lazy { requireView().findViewById<ConstraintLayout>(R.id.map_wrapper) }

    /**
     * Holds the single destination marker. showDestinationMarker creates it on the first call and
     * moves or reshows it afterwards. Hiding never removes it.
     */
    private var destinationMarker: Marker? = null

    /**
     * Set only in onMapReady. hideCompass and enableFloorSelector check it first; the other
     * readers throw if they run before the map arrives.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * Delegates.observable fires on every assignment, so setting the same state again still emits
     * PanelStateChanged, with old equal to new.
     */
    private var currentPanelState by Delegates.observable(MapPanelState.DEFAULT) { _, old, new ->
        uiEvents.onNext(MapEvents.PanelStateChanged(new, old))
    }

    private val goToUserLocBtn by lazy { requireView().findViewById<ImageButton>(R.id.user_location_button) }
    private val mapPanelSwitcher by lazy { requireView().findViewById<ViewAnimator>(R.id.map_panel_switcher) }

    private val defaultPanel by lazy { requireView().findViewById<FrameLayout>(R.id.default_peek_bar) }
    private lateinit var mapPanelSheet: BottomSheetBehavior<ViewAnimator>

    /**
     * Kept so that onDestroy can terminate the provider created in setupPositionProvider.
     */
    private var positionProvider: IndoorAtlasPositionProvider? = null

    /**
     * A PublishSubject delivers only to current subscribers, so events emitted before the
     * presenter subscribes are lost.
     */
    override val uiEvents: io.reactivex.subjects.PublishSubject<MapEvents> = io.reactivex.subjects.PublishSubject.create()

    private val disposablesBag = io.reactivex.disposables.CompositeDisposable()

    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<MapContract.View> = MapPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate. The lazy guard above limits the actual module load to once per
        // process.
        loadMapSharedEventModule()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered with viewLifecycleOwner, so the callback is dropped when the view is
        // destroyed and added again when the view is recreated.
        setupBackPressAction()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener registered here is removed in onDestroyView. OnViewCreated goes out last,
        // so whatever handles it finds the sheet and the panel fragments already set up.
        super.onViewCreated(view, savedInstanceState)
        QuadaRix.addLocationSourceOnStatusChangedListener(locationSourceOnStatusChangedListener)
        configTopBar()
        setupMapPanel()
        loadPanelFragments()
        uiEvents.onNext(MapEvents.OnViewCreated)
    }

    private fun setupMapPanel() {
        // Dragging is turned off, so the sheet only changes state through setPanelState.
        mapPanelSheet = BottomSheetBehavior.from(mapPanelSwitcher).apply { isDraggable = false }
        defaultPanel.setOnClickListener { uiEvents.onNext(MapEvents.DefaultPanelClicked) }
    }

    private fun setupBackPressAction() {
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The first back press while a panel is open, or while the sheet is still
                // settling, only returns to the default panel.
                if (mapPanelSheet.state == STATE_SETTLING || currentPanelState != MapPanelState.DEFAULT) {
                    setDefaultPanelState()
                    return
                }
                // The callback is disabled before the activity's onBackPressed is called. That
                // call then reaches the next handler instead of coming back into this callback.
                isEnabled = false
                mapControl.onDestroy()
                activity?.onBackPressed()
            }
        })
    }

    override fun onDestroy() {
        // MapControl is destroyed here only when the host is MainActivity. The back-press path
        // destroys it on its own.
        if (activity is MainActivity) {
            mapControl.onDestroy()
        }
        positionProvider?.terminate()
        disposablesBag.dispose()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Each lifecycle forwarder skips MapControl until it is ready. Calls made earlier are not
        // replayed.
        if (mapControl.isReady) {
            mapControl.onLowMemory()
        }
    }

    override fun onDestroyView() {
        // These registrations go through static QuadaRix calls and outlive the view, so they
        // are undone here.
        QuadaRix.removeLocationSourceOnStatusChangedListener(locationSourceOnStatusChangedListener)
        // This only clears the global provider. The provider object itself is terminated in
        // onDestroy.
        QuadaRix.setPositionProvider(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        if (mapControl.isReady) {
            mapControl.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (mapControl.isReady) {
            mapControl.onStop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapControl.isReady) {
            mapControl.onResume()
        }
        uiEvents.onNext(MapEvents.OnResume)
    }

    override fun onPause() {
        super.onPause()
        if (mapControl.isReady) {
            mapControl.onPause()
        }
        uiEvents.onNext(MapEvents.OnPause)
    }

    private fun configTopBar() {
        (activity as? CenteredTopBarOwner)?.configTopbar(StatusbarConfig.Builder().setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK).build(), ToolbarConfig.Builder().hideToolbar().build())
    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        // The directions fragment is looked up by tag here, so the panel transaction from
        // loadPanelFragments must already have run.
        directionsFragment.init(this, googleMap, mapControl)
        uiEvents.onNext(MapEvents.OnMapReady)
    }

    /**
     * Uses the custom IndoorAtlas position provider implementation
     *
     */
    override fun setupPositionProvider() {

        // Every call builds a new provider. Its state changes reach the presenter as
        // PositionProviderStateChanged.
        val ia = IndoorAtlasPositionProvider(context!!)
        // Listeners are attached before the provider is handed to QuadaRix.
        ia.addOnPositionUpdateListener(this)
        ia.addOnStateChangedListener { isOn -> uiEvents.onNext(MapEvents.PositionProviderStateChanged(isOn)) }
        QuadaRix.setPositionProvider(ia)
        positionProvider = ia
    }

    override fun setupMapView() {
        // The call is asynchronous; the map arrives later in onMapReady.
        gMapFragment.getMapAsync(this)
    }

    override fun onPositionUpdate(newPosition: PositionResult) {
        // Each update records the panel state at that moment along with the position.
        uiEvents.onNext(MapEvents.UserPositionUpdated(newPosition, currentPanelState))
    }

    override fun hideCompass() {
        // Before onMapReady this does nothing.
        if (::googleMap.isInitialized) {
            googleMap.uiSettings.isCompassEnabled = false
        }
    }

    override fun enableFloorSelector() {
        if (!::googleMap.isInitialized) return
        // After allowing the selector, it is re-evaluated at the current zoom, so its visibility
        // matches at once rather than after the next zoom change.
        floorSelector.canShow = true
        floorSelector.zoomLevelChanged(googleMap.cameraPosition.zoom)
    }

    override fun disableFloorSelector() {
        floorSelector.canShow = false
    }

    /**
     * Only the AVAILABLE status is forwarded; every other status is dropped.
     */
    private val locationSourceOnStatusChangedListener = MPLocationSourceOnStatusChangedListener { mpLocationSourceStatus, _ ->
        if (mpLocationSourceStatus == MPLocationSourceStatus.AVAILABLE) {
            uiEvents.onNext(MapEvents.MPLocationDataAvailable)
        }
    }

    override fun setupQuadaRix() {

        // The current status is read as well, so data that became available before this call still
        // produces MPLocationDataAvailable. Together with the listener, the event can therefore
        // arrive more than once.
        val status = QuadaRix.getQuadaRixLocationSource()?.status
        if (status == MPLocationSourceStatus.AVAILABLE) {
            uiEvents.onNext(MapEvents.MPLocationDataAvailable)
        }

        // When the map fragment has no view, the whole MapControl setup is skipped and no
        // MapControlInitialized follows.
        if (gMapFragment.view != null) {

            mapControl.apply {
                trackUserPosition(false, true)

                // This reads googleMap, so setupQuadaRix must run after onMapReady.
                setGoogleMap(googleMap, gMapFragment.requireView())
                setBuildingOutlineShowingZoomLevel(MAP_BUILDING_OUTLINE_ZOOM_LEVEL)
                setLocationHideOnIconOverlapEnabled(false)

                setClickedPOIHighlightFillColor(ContextCompat.getColor(context, R.color.white))
                setClickedPOIHighlightOutlineStrokeColor(ContextCompat.getColor(context, R.color.state))
                setClickedPOIHighlightOutlineStrokeWidth(dpToPx(requireContext(), 3))

                showBuildingOutline(true)

                // A null selection emits nothing. The listener always returns true.
                setOnLocationSelectedListener {

                    it?.let { uiEvents.onNext(MapEvents.MapLocationSelected(it)) }
                    true
                }

                setOnMarkerClickListener { marker ->

                    getLocation(marker)?.let { location -> uiEvents.onNext(MapEvents.OnMarkerClicked(location)) }
                    true
                }

                setOnMapClickListener { _, _ ->
                    true
                }

                addOnCameraMoveStartedListener {
                    // REASON_GESTURE covers only user gestures. Camera moves started by
                    // animateCamera or setTilt do not emit CameraMovedByUserGesture.
                    if (it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                        uiEvents.onNext(MapEvents.CameraMovedByUserGesture)
                    }
                }

                // Replaces the user position indicator with a 24 by 24 vector icon and no label.
                positionIndicator.iconFromDisplayRule =
                        LocationDisplayRule.Builder("BlueDotRule")
                                .setVectorDrawableIcon(R.drawable.ic_user_position_indicator, 24, 24)
                                .setShowLabel(false)
                                .setLabel(null)
                                .build()

                // The selector is registered with MapControl and handed this fragment's subject,
                // so its events join the same stream.
                this@MapFragment.floorSelector.apply {
                    this@MapFragment.mapControl.setFloorSelector(this)
                    setUiEvents(this@MapFragment.uiEvents)
                }

                // The initial floor is selected before init runs.
                selectFloor(INITIAL_MAP_FLOOR)

                // A null throwable means success and emits MapControlInitialized with the
                // strategy's initial zoom. On failure the error is only logged and no event is
                // emitted.
                init { throwable ->
                    if (throwable == null) {
                        uiEvents.onNext(MapEvents.MapControlInitialized(AppStrategiesFactory.instance.mapStrategy.getInitialZoom()))
                    } else {
                        timber.log.Timber.d("error $throwable")
                    }
                }
            }
        }
    }

    override fun requestAccessToFineLocation() {
        // The answer comes back through onRequestPermissionsResult, which hands it to
        // EasyPermissions. EasyPermissions then calls onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                        this,
                        LOCATION_PERMISSION_REQUEST,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        .setRationale(String.format(getString(R.string.turn_on_location_to_navigate_on_map), Plural.points(PluralType.NonCounted())))
                        .setTheme(R.style.Theme_AppCompat_DayNight_Dialog_Alert).build())
    }

    override fun requestEnablingLocationService() {
        // Asks for high-accuracy location with BLE. setAlwaysShow makes the resolution dialog
        // appear rather than offering a "never" option.
        val locationSettingsRequest = LocationSettingsRequest.Builder()
                .setNeedBle(true)
                .addLocationRequest(LocationRequest.create().apply {
                    this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                })
                .setAlwaysShow(true)
        val settingsClient = LocationServices.getSettingsClient(requireActivity())
        val task = settingsClient.checkLocationSettings(locationSettingsRequest.build())

        // When the settings are already met, nothing is emitted. A resolvable failure opens the
        // system dialog, whose result arrives in onActivityResult with
        // MAP_LOCATION_SERVICES_REQUEST. Other failures are dropped, and an error while starting
        // the dialog is only logged.
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                runCatching { startIntentSenderForResult(exception.resolution.intentSender, MAP_LOCATION_SERVICES_REQUEST, null, 0, 0, 0, null) }
                        .onFailure { timber.log.Timber.e(exception, "Location service task failed") }
            }
        }
    }

    override fun hideDestinationMarker() {
        destinationMarker?.isVisible = false
    }

    override fun showDestinationMarker(latLng: LatLng) {

        // The first call builds a marker tinted with the state color. Later calls reuse that
        // marker, moving it and making it visible again.
        if (destinationMarker == null) {
            val bmpDest = drawableToBitmapDescriptor(
                    R.drawable.map_marker,
                    ContextCompat.getColor(context!!, R.color.state))
            destinationMarker = googleMap.addMarker(MarkerOptions().position(latLng).icon(bmpDest))
        } else {
            destinationMarker?.run {
                this.position = latLng
                this.isVisible = true
            }
        }
    }

    override fun clearLocationSelection() {
        mapControl.deSelectLocation()
    }

    /**
     * The lookup runs on every access. The cast throws while the fragment added by
     * loadPanelFragments is not yet in the manager.
     */
    private val directionsFragment: DirectionsFragment
        get() = childFragmentManager.findFragmentByTag(DIRECTIONS_FRAGMENT_TAG) as DirectionsFragment

    private val gMapFragment: SupportMapFragment
        get() = childFragmentManager.findFragmentById(R.id.map_container) as SupportMapFragment

    private fun drawableToBitmapDescriptor(
            @DrawableRes drawableRes: Int,
            @ColorInt color: Int
    ): BitmapDescriptor? {

        val drawable = ResourcesCompat.getDrawable(resources, drawableRes, null)

        if (drawable != null) {
            // The bitmap takes the drawable's minimum size, and the bounds fill the whole canvas.
            // createBitmap rejects zero dimensions, so the drawable needs a non-zero minimum size.
            val bitmap = Bitmap.createBitmap(drawable.minimumWidth, drawable.minimumHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            // The tint is applied before draw, so the tinted colors end up in the bitmap.
            DrawableCompat.setTint(drawable, color)
            drawable.draw(canvas)

            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        return null
    }

    // Adjusts the map's bottom margin to the bottom panel's peek height
    private fun setPanelState(state: Int, currentPanelSwitcherChild: Int) {
        mapPanelSheet.state = state
        mapPanelSwitcher.displayedChild = currentPanelSwitcherChild
        // The listener sits on the child just shown, so it measures the panel that is now visible.
        mapPanelSwitcher.currentView.addOnLayoutChangeListener(object : OnLayoutChangeListener {

            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself, so it runs on the first layout after each
                // setPanelState and never again.
                v.removeOnLayoutChangeListener(this)
                val viewBottom = v.bottom
                // The collapsed sheet peeks exactly down to the bottom edge of the shown child.
                mapPanelSheet.peekHeight = viewBottom
                // Children that fill the height, with MATCH_PARENT, leave the map margin
                // unchanged.
                if (v.layoutParams.height != MATCH_PARENT) {
                    // The margin change is posted so it applies after the current layout pass. For
                    // example, with a bottom of 300 px and 7 dp converting to 14 px, the map gets
                    // a bottom margin of 286 px.
                    mapWrapper.post {
                        mapWrapper.layoutParams = (mapWrapper.layoutParams as CoordinatorLayout.LayoutParams).also {
                            it.setMargins(0, 0, 0, viewBottom - dpToPx(context!!, 7).toInt())
                        }
                    }
                }
            }
        })
    }

    override fun setDefaultPanelState() {
        // The numbers 0 to 4 passed by these five setters are switcher child indexes, in the order
        // default, search, details, directions, adjust directions. They must match the child order
        // in the layout.
        setPanelState(STATE_COLLAPSED, 0)
        currentPanelState = MapPanelState.DEFAULT
    }

    override fun setSearchPanelState() {
        // Search is the only panel shown with the sheet expanded rather than collapsed.
        setPanelState(STATE_EXPANDED, 1)
        currentPanelState = MapPanelState.SEARCH
    }

    override fun setDetailsPanelState() {
        setPanelState(STATE_COLLAPSED, 2)
        currentPanelState = MapPanelState.DETAILS
    }

    override fun setDirectionsPanelState() {
        setPanelState(STATE_COLLAPSED, 3)
        currentPanelState = MapPanelState.DIRECTIONS
    }

    override fun setAdjustDirectionsPanelState() {
        setPanelState(STATE_COLLAPSED, 4)
        currentPanelState = MapPanelState.ADJUST_DIRECTIONS
    }

    override fun showTrackingEnabledIcon() {
        goToUserLocBtn.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.my_location))
    }

    override fun showLocationInMallNotFound() {
        AlertDialog.Builder(context!!)
                .setTitle(R.string.trying_to_check_in)
                .setMessage(R.string.directions_only_in_mall)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .show()
    }

    override fun showUserPositionIconOnMap(shouldBeShown: Boolean) {
        mapControl.showUserPosition(shouldBeShown)
    }

    override fun showTrackUserButton(shouldBeShown: Boolean) {
        if (shouldBeShown) {
            showMyLocationBtn()
        } else {
            hideMyLocationBtn()
        }
    }

    override fun showTrackingDisabledIcon() {
        ContextCompat.getDrawable(context!!, R.drawable.my_location_outline)?.also {
            // If the drawable cannot be loaded, the chained also passes null and the button's
            // image is cleared.
            it.setTint(ContextCompat.getColor(context!!, R.color.medium))
        }.also {
            goToUserLocBtn.setImageDrawable(it)
        }
    }

    private fun hideMyLocationBtn() {
        // Acts only on a VISIBLE button. The click listener is removed before the fade, so taps
        // during the animation do nothing. The button ends INVISIBLE, the state that
        // showMyLocationBtn checks for.
        if (goToUserLocBtn.visibility == View.VISIBLE) {
            goToUserLocBtn.setOnClickListener(null)
            goToUserLocBtn.animate().alpha(0f).withEndAction { goToUserLocBtn.visibility = View.INVISIBLE }
        }
    }

    private fun showMyLocationBtn() {
        // Acts only on an INVISIBLE button, so a GONE button stays hidden. The click reads the
        // panel state at the time of the tap.
        if (goToUserLocBtn.visibility == View.INVISIBLE) {
            goToUserLocBtn.setOnClickListener { uiEvents.onNext(MapEvents.TrackUserLocationClicked(currentPanelState)) }
            goToUserLocBtn.animate().alpha(1f).withStartAction { goToUserLocBtn.visibility = View.VISIBLE }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // LocationServiceEnabled is emitted only when the user accepted the resolution dialog.
        if (requestCode == MAP_LOCATION_SERVICES_REQUEST && resultCode == Activity.RESULT_OK) {
            uiEvents.onNext(MapEvents.LocationServiceEnabled)
        } else if (requestCode == 16061) {
            uiEvents.onNext(MapEvents.ReturnedFromAppSettings)
        }
    }

    override fun hideMapLoading() {
        // Fades out over 250 ms, then removes the overlay from layout.
        mapLoadingOverlay.animate().alpha(0f).setDuration(250).withEndAction { mapLoadingOverlay.gone() }
    }

    override fun clearCurrentRoute() {
        directionsFragment.clearRoute()
    }

    override fun prepareDirectionsPanel(fromLocation: DirectionsPoint, toLocation: DirectionsPoint) {
        // The endpoints are set first, then the route between them is requested.
        directionsFragment.apply {
            setStartEndLocations(fromLocation, toLocation)
            route(fromLocation, toLocation)
        }
    }

    override fun animateCamera(latLng: LatLng, bearing: Float?, zoom: Float?, durationMs: Int, tilt: Float) {
        try {
            // A null zoom or bearing keeps the camera's current value, while tilt is always
            // applied. Both callbacks are empty.
            googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                            .target(latLng)
                            .zoom(zoom ?: googleMap.cameraPosition.zoom)
                            .bearing(bearing ?: googleMap.cameraPosition.bearing)
                            .tilt(tilt)
                            .build()),
                    durationMs,
                    object : GoogleMap.CancelableCallback {
                        override fun onCancel() {

                        }

                        override fun onFinish() {

                        }
                    })
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun selectMapLocation(location: MPLocation) {
        mapControl.selectLocation(location, true, true, true)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Any grant emits the event; the request code is not checked.
        uiEvents.onNext(MapEvents.OnLocationPermissionGranted)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Any denial, whatever the request code, opens the app settings dialog.
        AppSettingsDialog.Builder(this)
                .setRationale(String.format(context!!.getString(R.string.permission_dialog_explanation), Plural.points(PluralType.NonCounted())))
                .setThemeResId(R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .build()
                .show()
    }

    override fun setTilt(tilt: Float) {
        this.directionsFragment.setTilt(tilt)
        // Copies the current camera position and changes only the tilt.
        googleMap.apply {
            val pos = cameraPosition
            animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder(pos).tilt(tilt).build()
            ))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is handed to EasyPermissions so that the grant and denial callbacks above are
        // called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun loadPanelFragments() {
        // commit is asynchronous, so directionsFragment and the other tag lookups work only after
        // this transaction has executed.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.map_locations_panel, MapLocationsFragment(), MAP_LOCATIONS_FRAGMENT_TAG)
            replace(R.id.map_directions_panel, DirectionsFragment(), DIRECTIONS_FRAGMENT_TAG)
            replace(R.id.map_directions_adjustment_panel, AdjustDirectionsFragment(), DIRECTIONS_ADJUSTMENT_FRAGMENT_TAG)
            replace(R.id.map_details_panel, DetailsFragment(), DETAILS_FRAGMENT_TAG)
        }.commit()
    }

    override fun selectRouteLeg(point: Point, floorIndex: Int) {
        val directionsFragment = directionsFragment
        // Nothing happens when no route is current.
        directionsFragment.currentRoute?.apply {
            val res = findNearestSegmentPathFromPoint(point, floorIndex)
            // A leg index below 0 counts as no match, which hides both the route and the
            // destination marker. A match shows the route and moves navigation to that leg.
            if (res.leg > -1) {
                directionsFragment.showRoute()
                directionsFragment.routeNavigateToIndex(res.leg)
            } else {
                directionsFragment.hideRoute()
                hideDestinationMarker()
            }
        }
    }

    override fun selectRouteLegBasedOnDestination(floorIndex: Int) {
        // The lambda hides the destination marker whenever DirectionsFragment invokes it.
        directionsFragment.findNearestSegmentPath(floorIndex) { hideDestinationMarker() }
    }

    override val currentRouteLegFloorIndex: Int?
        get() = directionsFragment.getCurrentLegFloorIndex()

    override fun selectFloor(floorIndex: Int) {
        try {
            mapControl.selectFloor(floorIndex)
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Both positioning callbacks are empty, so positioning start and failure produce no events.
     */
    override fun onPositioningStarted(provider: PositionProvider) {}

    override fun onPositionFailed(provider: PositionProvider) {}

    companion object {
        /**
         * LOCATION_PERMISSION_REQUEST tags the EasyPermissions request.
         * MAP_LOCATION_SERVICES_REQUEST is matched in onActivityResult.
         */
        private const val LOCATION_PERMISSION_REQUEST = 66
        private const val MAP_LOCATION_SERVICES_REQUEST = 666

        /**
         * The zoom is passed to setBuildingOutlineShowingZoomLevel. The floor index is selected
         * before MapControl init.
         */
        private const val MAP_BUILDING_OUTLINE_ZOOM_LEVEL = 14
        private const val INITIAL_MAP_FLOOR = 0

        /**
         * These tags name the panel fragments in loadPanelFragments. DIRECTIONS_FRAGMENT_TAG is
         * also used to find the directions fragment again.
         */
        private const val MAP_LOCATIONS_FRAGMENT_TAG = "map_locations_panel"
        private const val DIRECTIONS_FRAGMENT_TAG = "map_directions_panel"
        private const val DIRECTIONS_ADJUSTMENT_FRAGMENT_TAG = "map_directions_adjustment_panel"
        private const val DETAILS_FRAGMENT_TAG = "map_details_panel"
    }

}

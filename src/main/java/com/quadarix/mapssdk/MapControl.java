/*
 * Gathers one map's parts around a Google map. The constructor builds the state holders, the event
 * dispatcher, the location controller and the selection controller, passes this control to each as
 * its callbacks, and registers the control in the SDK singleton's shared list. setGoogleMap routes
 * the map's events through the dispatcher's relays, and init starts loading, either at once or
 * after the SDK's data is synchronized. App calls for selection, floors and styling are forwarded
 * to the parts, while static SDK events reach every registered control through a copy of the list.
 * onDestroy unhooks the map and takes the control off that list.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the QuadaRix locations on a Google map and handles selection, floors, the user's position
 * and the map's events. It joins the map's parts: the location controller (markers), the selection
 * controller (selection and floors) and the event dispatcher (the app's listeners).
 */
public class MapControl implements StateCallbacks, SelectionCallbacks, ListenerCallbacks, MapCallbacks
{
    /** The selection callbacks the selection style reports to (this control). */
    final SelectionCallbacks highlightOptions = this;

    @NonNull
    private final Context context;
    /**
     * Wall-clock time at construction, returned by getCreationTime.
     */
    private final long creationTime = System.currentTimeMillis();
    @NonNull
    final MapControlState mapControlState;
    @NonNull
    final MapPositionState mapState;
    @NonNull
    private final ViewStateHolder viewStateHolder = new ViewStateHolder();
    @NonNull
    final MapEventDispatcher listeners;
    @NonNull
    final MapLocationController controller;
    @NonNull
    final MapSelectionController floorControls;
    /** The marker of the user's position. */
    @NonNull
    public final PositionIndicator positionIndicator;

    /**
     * Null until the app passes its own selector to setFloorSelector; getFloorSelector returns it
     * as it is.
     */
    @Nullable
    private FloorSelectorInterface floorSelector;
    /**
     * Nothing in this class changes it, so isFloorSelectorEnabled returns true.
     */
    private boolean floorSelectorEnabled = true;
    /**
     * One list for the control's lifetime, returned by getSearchResults; clearMap empties it in
     * place, so anyone holding the reference sees the change.
     */
    @NonNull
    private final List<MPLocation> searchResults = new ArrayList<>();
    /**
     * Set only by invokeLoadingDataReadyCallback, which makes it true when it gets no error, and
     * reset to false by onDestroy.
     */
    private boolean ready;
    private boolean destroyed;
    private boolean hideOnIconOverlap;
    private boolean showUserPosition = true;

    public MapControl( @NonNull Context context )
    {
        this.context = context;
        mapControlState = new MapControlState( this );
        mapState = new MapPositionState( this );
        // The dispatcher, location controller and selection controller each receive this control
        // for all three of their callback parameters. The location controller must exist before
        // the next lines run, because positionIndicator is read from it.
        listeners = new MapEventDispatcher( this, this, this );
        controller = new MapLocationController( this, this, this );
        floorControls = new MapSelectionController( this, this, this );
        // The public field and the location controller share one indicator object, so showing or
        // hiding it through either one affects the same marker.
        positionIndicator = controller.positionIndicator;
        QuadaRix mi = QuadaRix.getInstance();
        // The singleton's control list is shared by every MapControl and by the static SDK events,
        // so it is created and changed only while the singleton is locked. It starts with room for
        // one control.
        synchronized ( mi )
        {
            if ( mi.mapControls == null )
            {
                mi.mapControls = new ArrayList<>( 1 );
            }
            mi.mapControls.add( this );
        }
    }

    // ----- app API -----

    /**
     * Attaches the Google map and the view it is drawn in; the map's events go through this
     * control from now on.
     */
    public void setGoogleMap( @NonNull GoogleMap map, @NonNull View view )
    {
        // The map is stored in the position state. animateCamera and onDestroy look it up there.
        mapState.mapViewState.setMap( map );
        controller.setMapView( view );
        // The floor tiles of the venue at the camera target go onto this map.
        TileOverlayManager tiles = new TileOverlayManager();
        tiles.googleMap = map;
        tiles.baseDirectory = view.getContext().getFilesDir().getAbsolutePath();
        // The tile manager is one static instance, so the last setGoogleMap call decides which map
        // gets the tiles. onDestroy clears it only if it still points at this control's map.
        TileOverlayManager.instance = tiles;
        TileOverlayManager.initialized = true;
        // Each listener is a relay owned by the dispatcher. onDestroy sets these eleven listeners
        // back to null.
        map.setOnMapClickListener( listeners.mapClickRelay );
        map.setOnMapLongClickListener( listeners.mapLongClickRelay );
        map.setOnMarkerClickListener( listeners.markerClickRelay );
        map.setOnMarkerDragListener( listeners.markerDragRelay );
        map.setOnInfoWindowClickListener( listeners.infoWindowClickRelay );
        map.setOnInfoWindowLongClickListener( listeners.infoWindowLongClickRelay );
        map.setOnInfoWindowCloseListener( listeners.infoWindowCloseRelay );
        map.setOnCameraMoveStartedListener( listeners.cameraMoveStartedRelay );
        map.setOnCameraMoveListener( listeners.cameraMoveRelay );
        map.setOnCameraMoveCanceledListener( listeners.cameraMoveCanceledRelay );
        map.setOnCameraIdleListener( listeners.cameraIdleRelay );
    }

    /**
     * Starts showing the locations once the SDK's data is synchronized; the listener is told when
     * the map has loaded them (with an error when loading failed).
     */
    public void init( @Nullable OnLoadingDataReadyListener listener )
    {
        // The listener is stored before loading starts, so the immediate setup path below can
        // already report to it.
        listeners.loadingDataListener = listener;
        // When the data is already synchronized, setup runs at once. Otherwise the dispatcher's
        // sync listener is registered and setup waits.
        if ( QuadaRix.isReady() )
        {
            doInitialMapControllerSetup( null );
        }
        else
        {
            QuadaRix.getInstance().addSyncListener( listeners.syncDataListener );
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setOnLocationSelectedListener( @Nullable OnLocationSelectedListener listener )
    {
        listeners.locationSelectedListener = listener;
    }

    public void setOnMarkerClickListener( @Nullable GoogleMap.OnMarkerClickListener listener )
    {
        listeners.externalMarkerClickListener = listener;
    }

    public void setOnMapClickListener( @Nullable OnMapClickListener listener )
    {
        listeners.mapClickListener = listener;
    }

    public void addOnCameraMoveStartedListener( @NonNull GoogleMap.OnCameraMoveStartedListener listener )
    {
        Utils.addToList( listeners.cameraMoveStartedListeners, listener );
    }

    /**
     * Uses the app's floor selector instead of the default one.
     */
    public void setFloorSelector( @Nullable FloorSelectorInterface selector )
    {
        floorSelector = selector;
        // The selector manager belongs to the selection controller. The new selector is attached
        // with a null second argument, and the dispatcher's floor listener is set again so that
        // floor picks still reach the app.
        FloorSelectorController manager = floorControls.buildingState;
        manager.attachSelector( selector, null );
        manager.setListener( listeners.floorSelectorListener );
    }

    public void selectFloor( int floorIndex )
    {
        floorControls.selectFloor( floorIndex );
    }

    public void selectLocation( @Nullable MPLocation location, boolean animate, boolean moveCamera, boolean showInfoWindow )
    {
        // The other arguments are filled with zoom 0f, duration 0, no callback and true for the
        // last flag.
        floorControls.selectLocation( location, animate, moveCamera, showInfoWindow, 0f, 0, null, true );
    }

    public void deSelectLocation()
    {
        deselectLocation();
    }

    /**
     * The location (or cluster) of a marker this control put on the map, or null.
     */
    @Nullable
    public MPLocation getLocation( @Nullable Marker marker )
    {
        return controller.getLocationForMarker( marker );
    }

    /**
     * Whether the map keeps following the user's position (and its floor).
     */
    public void trackUserPosition( boolean track, boolean followFloor )
    {
        if ( track )
        {
            controller.enablePositionTracking();
        }
        else
        {
            controller.disablePositionTracking();
        }
        // The position state's floorChanged flag is set only when tracking and floor following are
        // both on. For example, trackUserPosition(true, false) leaves it false.
        mapState.floorChanged = track && followFloor;
    }

    public void showUserPosition( boolean show )
    {
        showUserPosition = show;
        if ( show )
        {
            positionIndicator.show();
        }
        else
        {
            positionIndicator.hide();
        }
    }

    public void setBuildingOutlineShowingZoomLevel( int zoomLevel )
    {
        controller.minOutlineZoom = zoomLevel;
    }

    public void showBuildingOutline( boolean show )
    {
        controller.outlineEnabled = show;
        // The outline is refreshed as soon as the flag changes, so it matches the new setting.
        controller.refreshBuildingOutline();
    }

    public void setLocationHideOnIconOverlapEnabled( boolean enabled )
    {
        hideOnIconOverlap = enabled;
    }

    public void setClickedPOIHighlightFillColor( @ColorInt int color )
    {
        // Each of these style setters writes the map style and then asks the selection controller
        // to redraw the highlight polygon with update type 2. updateSelectedPOI forwards its
        // argument to the same call.
        mapControlState.mapStyle.poiId = color;
        floorControls.updateHighlightPolygon( 2 );
    }

    public void setClickedPOIHighlightOutlineStrokeColor( @ColorInt int color )
    {
        mapControlState.mapStyle.fillColor = color;
        floorControls.updateHighlightPolygon( 2 );
    }

    public void setClickedPOIHighlightOutlineStrokeWidth( float width )
    {
        mapControlState.mapStyle.strokeWidth = width;
        floorControls.updateHighlightPolygon( 2 );
    }

    /**
     * Removes the locations and the selection from the map.
     */
    public void clearMap()
    {
        // Deselection comes first. A copy of the visible locations is passed to retireLocations,
        // then the original list is cleared and the search results are emptied in place.
        deselectLocation();
        controller.retireLocations( new ArrayList<>( controller.visibleLocations ) );
        controller.visibleLocations.clear();
        searchResults.clear();
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    public void onResume()
    {
        // Resuming reloads the map's locations. Start, stop and pause do nothing.
        controller.refreshMapLocations();
    }

    public void onPause()
    {
    }

    public void onLowMemory()
    {
        // recycleLocationViews is static, so it works at class level and is not limited to this
        // control's locations.
        MapLocationController.recycleLocationViews();
    }

    public void onDestroy()
    {
        // Repeated calls return here. The destroyed flag also makes doInitialMapControllerSetup
        // return early if synchronization finishes later.
        if ( destroyed )
        {
            return;
        }
        destroyed = true;
        ready = false;
        // Removing this control from the shared list stops the static SDK events from reaching it.
        // The lock is taken only for the removal.
        QuadaRix mi = QuadaRix.peekInstance();
        if ( mi != null && mi.mapControls != null )
        {
            synchronized ( mi )
            {
                mi.mapControls.remove( this );
            }
        }
        GoogleMap map = mapState.mapViewState.map;
        if ( map != null )
        {
            map.setOnMapClickListener( null );
            map.setOnMapLongClickListener( null );
            map.setOnMarkerClickListener( null );
            map.setOnMarkerDragListener( null );
            map.setOnInfoWindowClickListener( null );
            map.setOnInfoWindowLongClickListener( null );
            map.setOnInfoWindowCloseListener( null );
            map.setOnCameraMoveStartedListener( null );
            map.setOnCameraMoveListener( null );
            map.setOnCameraMoveCanceledListener( null );
            map.setOnCameraIdleListener( null );
            TileOverlayManager tiles = TileOverlayManager.instance;
            if ( tiles != null && tiles.googleMap == map )
            {
                TileOverlayManager.instance = null;
                TileOverlayManager.initialized = false;
            }
        }
        // The map reference is cleared last, after its listeners and the tile manager have been
        // released.
        mapState.mapViewState.setMap( null );
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    @Nullable
    LocationDisplayRule getDisplayRule( @NonNull MPLocation location )
    {
        // Rules come from the rule manager in the view state holder, the same one
        // getDisplayRuleManager returns.
        return getDisplayRuleManager().getRuleForLocation( location );
    }

    // ----- SDK events, for every map control -----

    /**
     * The SDK's data is synchronized again: controls that show locations reload them.
     */
    static void onSdkStateChanged( int newState, int oldState )
    {
        // Only state 6 causes a reload; any other transition is ignored. Controls whose location
        // controller is not in an active state are skipped as well.
        if ( newState != 6 )
        {
            return;
        }
        for ( MapControl control : controls() )
        {
            if ( MapControlState.isActiveState( control.controller.getCurrentState() ) )
            {
                control.controller.refreshMapLocations();
            }
        }
    }

    /**
     * The labels change with the language: the location views are made again.
     */
    static void onLanguageChanged( @Nullable String oldLanguage, @Nullable String newLanguage )
    {
        for ( MapControl control : controls() )
        {
            // Each control retires a copy of its visible locations and then requests an update
            // with flag 128. The language arguments themselves are not read.
            control.controller.retireLocations( new ArrayList<>( control.controller.visibleLocations ) );
            control.controller.requestUpdate( 128 );
        }
    }

    /**
     * Another API key means other data: the maps are cleared.
     */
    static void onApiKeyChanged( @NonNull String newKey, @Nullable String oldKey )
    {
        for ( MapControl control : controls() )
        {
            control.clearMap();
        }
    }

    @NonNull
    private static List<MapControl> controls()
    {
        QuadaRix mi = QuadaRix.peekInstance();
        if ( mi == null || mi.mapControls == null )
        {
            return new ArrayList<>( 0 );
        }
        synchronized ( mi )
        {
            return new ArrayList<>( mi.mapControls );
        }
    }

    // ----- StateCallbacks -----

    @Override
    public MapControlState getMapAttributes()
    {
        return mapControlState;
    }

    @Override
    public MapPositionState getMapState()
    {
        return mapState;
    }

    @Override
    public List<MPLocation> getSearchResults()
    {
        return searchResults;
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public FloorSelectorInterface getFloorSelector()
    {
        return floorSelector;
    }

    @Override
    public boolean isFloorSelectorEnabled()
    {
        return floorSelectorEnabled;
    }

    @Override
    public DisplayRuleManager2 getDisplayRuleManager()
    {
        // The display rule manager lives in the view state holder created with this control.
        return viewStateHolder.state;
    }

    @Override
    public long getCreationTime()
    {
        return creationTime;
    }

    // ----- SelectionCallbacks -----

    @NonNull
    @Override
    public FloorSelectorController getFloorSelectorManager()
    {
        return floorControls.buildingState;
    }

    @NonNull
    @Override
    public OnVenueFoundAtCameraTargetListener getOnVenueFoundListener()
    {
        return floorControls.venueFoundListener;
    }

    @Nullable
    @Override
    public Polygon getSelectedPOIAreaPolygon()
    {
        return floorControls.highlightPolygon;
    }

    /**
     * Locations can be selected unless selection is switched off; a cluster never is.
     */
    @Override
    public boolean isLocationUserSelectable( @Nullable MPLocation location )
    {
        return location != null && !( location instanceof MPLocationCluster ) && mapControlState.mapStyle.selectable;
    }

    @Override
    public void selectLocation( @Nullable MPLocation location, boolean animate, boolean useZoom, boolean markerUpdate, float zoom,
                                @IntRange( from = 0 ) int duration, @Nullable GoogleMap.CancelableCallback callback, boolean isNavigationLocation )
    {
        floorControls.selectLocation( location, animate, useZoom, markerUpdate, zoom, duration, callback, isNavigationLocation );
    }

    @Override
    public void deselectLocation()
    {
        // deSelectLocation and clearMap both end here. The selection controller clears the
        // selection and refreshes the map.
        floorControls.clearSelectionAndRefresh();
    }

    @Override
    public void updateSelectedPOI( int updateType )
    {
        floorControls.updateHighlightPolygon( updateType );
    }

    // ----- ListenerCallbacks -----

    @Nullable
    @Override
    public OnFloorSelectedListener getOnFloorSelectedListener()
    {
        return listeners.floorSelectedListener;
    }

    @Nullable
    @Override
    public OnLocationSelectedListener getOnLocationSelectedListener()
    {
        return listeners.locationSelectedListener;
    }

    @Override
    public void invokeLoadingDataReadyCallback( @Nullable MIError error )
    {
        // ready becomes true on success and false on any error. The dispatcher receives the error
        // in both cases, null included.
        ready = error == null;
        listeners.reportLoadingError( error );
    }

    @Override
    public void setupGoogleMapEventListeners()
    {
        listeners.bindMapListeners();
    }

    // ----- MapCallbacks -----

    @Override
    public void animateCamera( @NonNull CameraUpdate update )
    {
        // Does nothing while the position state holds no map.
        GoogleMap map = mapState.mapViewState.map;
        if ( map != null )
        {
            map.animateCamera( update );
        }
    }

    @Nullable
    @Override
    public CameraPosition getMapCameraCurrentPosition()
    {
        return mapState.mapViewState.cameraPosition;
    }

    @Nullable
    @Override
    public View getView()
    {
        return controller.mapView;
    }

    @Override
    public boolean canUpdateMarkersOnTheMap()
    {
        // This is the same active-state test that onSdkStateChanged uses before reloading a
        // control.
        return MapControlState.isActiveState( controller.getCurrentState() );
    }

    /**
     * The data is synchronized: the controller loads the display rules and shows the locations.
     */
    @Override
    public void doInitialMapControllerSetup( @Nullable MIError error )
    {
        // A control destroyed before synchronization finished ignores the late setup call.
        if ( destroyed )
        {
            return;
        }
        // An error stops setup only while the SDK is still not ready; if the SDK is ready, the
        // error is ignored. Setup then runs in order: location cache, floor selector, then
        // locations.
        if ( error != null && !QuadaRix.isReady() )
        {
            invokeLoadingDataReadyCallback( error );
            return;
        }
        controller.initializeLocationCache();
        controller.ensureFloorSelector();
        controller.refreshMapLocations();
    }

    @Override
    public void getCurrentVenueAtCameraTarget( @NonNull OnVenueFoundAtCameraTargetListener listener )
    {
        controller.findVenueAtCameraTarget( listener );
    }

    @NonNull
    @Override
    public SparseArray<MPLocation> getLocationsInView()
    {
        // Never returns null; an empty array is returned while the controller has no locations by
        // id.
        return controller.locationsById != null ? controller.locationsById : new SparseArray<>( 0 );
    }

    @Nullable
    @Override
    public GoogleMap.OnMarkerClickListener getMarkerClickListener( @NonNull String tag )
    {
        return controller.markerClickListeners.get( tag );
    }

    @Override
    public void refreshMap( int updateFlags )
    {
        controller.requestUpdate( updateFlags );
    }

    @Override
    public void updateFromCameraEvent( int cause, int reason )
    {
        controller.onCameraChanged( cause, reason );
        // Every camera event goes to the controller's change handling. Cause 3 also runs the idle
        // handling afterwards.
        if ( cause == 3 )
        {
            controller.onCameraIdle();
        }
    }

    /**
     * The floor changed (or was selected again): locations, outline and selection follow it.
     */
    @Override
    public void updateMap( boolean floorChanged )
    {
        // Only a real floor change requests update flag 4 and redraws the outline. The selected
        // info window is updated in both cases.
        if ( floorChanged )
        {
            controller.requestUpdate( 4 );
            controller.refreshBuildingOutline();
        }
        controller.updateSelectedInfoWindow();
    }

    @Override
    public void updateVisibilityOfSelection()
    {
        // Runs the same info window update as the end of updateMap, without the floor work.
        controller.updateSelectedInfoWindow();
    }
}

/*
 * Routes GoogleMap events into SDK state and then on to listeners registered by the app.
 * bindMapListeners fills the relay fields with handlers, so they stay null until it runs. Marker
 * clicks pass through tag checks, cluster handling, an optional external listener and finally
 * selection. Map clicks clear the selection and post a hit test to the location thread, whose
 * result is selected later on the default thread. Every camera event first calls
 * updateFromCameraEvent with a step code (0 started, 1 move, 2 canceled, 3 idle) and then fans out
 * to its listener list. Floor picks flow from floorSelectorListener through floorSelectedListener
 * into onFloorChanged. Shared map state is reached only through the three callback objects given
 * to the constructor.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.List;

final class MapEventDispatcher {

    private MapCallbacks mapCallbacks;
    StateCallbacks stateCallbacks;
    private SelectionCallbacks selectionCallbacks;

    OnVenueFoundAtCameraTargetListener  venueFoundListener;
    OnBuildingFoundAtCameraTargetListener buildingFoundListener;
    OnMapClickListener         mapClickListener;
    OnLocationClusterClickListener clusterClickListener;
    OnMapLongClickListener     mapLongClickListener;
    OnLocationSelectedListener locationSelectedListener;
    OnLoadingDataReadyListener loadingDataListener;

    // Camera listeners
    List<GoogleMap.OnCameraIdleListener> cameraIdleListeners;
    List<GoogleMap.OnCameraMoveListener> cameraMoveListeners;
    List<GoogleMap.OnCameraMoveStartedListener> cameraMoveStartedListeners;
    List<GoogleMap.OnCameraMoveCanceledListener> cameraMoveCanceledListeners;

    // Common
    private List<OnFloorUpdateListener> floorUpdateListeners;

    // Relays registered on the GoogleMap
    GoogleMap.OnMapClickListener                mapClickRelay;

    GoogleMap.OnMapLongClickListener            mapLongClickRelay;
    GoogleMap.OnCameraMoveStartedListener       cameraMoveStartedRelay;
    GoogleMap.OnCameraMoveListener              cameraMoveRelay;
    GoogleMap.OnCameraMoveCanceledListener      cameraMoveCanceledRelay;
    GoogleMap.OnCameraIdleListener              cameraIdleRelay;
    GoogleMap.OnMarkerClickListener             markerClickRelay;
    GoogleMap.OnInfoWindowClickListener         infoWindowClickRelay;
    GoogleMap.OnInfoWindowLongClickListener     infoWindowLongClickRelay;
    GoogleMap.OnInfoWindowCloseListener         infoWindowCloseRelay;
    GoogleMap.OnMarkerDragListener              markerDragRelay;
    GoogleMap.OnMarkerClickListener             externalMarkerClickListener;
    GoogleMap.OnInfoWindowClickListener         externalInfoWindowClickListener;
    GoogleMap.OnInfoWindowLongClickListener     externalInfoWindowLongClickListener;
    GoogleMap.OnInfoWindowCloseListener         externalInfoWindowCloseListener;
    GoogleMap.OnMarkerDragListener              externalMarkerDragListener;


    OnSyncDataReadyListener                     syncDataListener;
    /**
     * Defaults to onFloorChanged; floorSelectorListener reads this field at each call, so
     * assigning another listener redirects floor changes.
     */
    OnFloorSelectedListener                     floorSelectedListener = this::onFloorChanged;
    /**
     * Only position updates matter here: each one is written into the current map state, while
     * start and failure are ignored.
     */
    OnPositionUpdateListener positionUpdateListener = new OnPositionUpdateListener() {
        @Override
        public void onPositioningStarted( @NonNull PositionProvider provider ) {}

        @Override
        public void onPositionUpdate( @NonNull PositionResult position ) { stateCallbacks.getMapState().setPosition(position); }

        @Override
        public void onPositionFailed( @NonNull PositionProvider provider ) {}
    };
    FloorSelectorManagerListener floorSelectorListener = new FloorSelectorManagerListener()
    {
        @Override
        public void onFloorSelected( @NonNull Floor floor )
        {
            // Read once into a local so a reassignment between the check and the call cannot cause
            // a null call; the floor is passed as its z-index.
            OnFloorSelectedListener floorSelectedListener = MapEventDispatcher.this.floorSelectedListener;
            if (floorSelectedListener != null)
                floorSelectedListener.onFloorSelected( floor.getZIndex() );
        }
    };

    /**
     * Creates the listener lists empty and wires sync completion to the initial map-controller
     * setup; the relays still need bindMapListeners.
     */
    public MapEventDispatcher( StateCallbacks stateCallbacks, MapCallbacks mapCallbacks, SelectionCallbacks selectionCallbacks){
        this.selectionCallbacks = selectionCallbacks;
        this.mapCallbacks = mapCallbacks;
        this.stateCallbacks = stateCallbacks;


        syncDataListener = mIError -> setupMapController(mIError);

        cameraIdleListeners = new ArrayList<>();
        cameraMoveListeners = new ArrayList<>();
        cameraMoveStartedListeners = new ArrayList<>();
        cameraMoveCanceledListeners = new ArrayList<>();

        floorUpdateListeners = new ArrayList<>();
    }


    private void onMapClick( final LatLng point )
    {
        // Logging and deselection happen before the null check, so even a null point clears the
        // current selection.
        LogEvent mapClickedEvent = LogEvent.create( LogDomain.MAP, Event.MAP_CLICKED );
        LogManager.getInstance().logEvent( mapClickedEvent );

        selectionCallbacks.deselectLocation();

        if ( point == null ) return;

        // The click point is passed to the handler as the hit point.
        MapPositionState mapState = stateCallbacks.getMapState();

        // The handler gets the projection, the current floor, the locations in view and the app's
        // click listener. Any location it reports goes to deferSelectLocation, which moves
        // selection back to the default thread.
        ThreadManager.postToLocationThread( new MapClickHandler( point,
                                                                 mapState.mapViewState.map.getProjection(),
                                                                 location -> deferSelectLocation( location ),
                                                                 stateCallbacks.getContext(),
                                                                 mapState.currentFloor,
                                                                 mapCallbacks.getLocationsInView(),
                                                                 mapClickListener
        ) );
    }

    /**
     * Returns true when the click is consumed, which stops the map's own marker behaviour. The
     * checks run in order: special tags, clusters, the external listener, then selection.
     */
    private boolean handleMarkerClick( Marker marker )
    {
        Object t = marker.getTag();
        if ( t != null && t instanceof String )
        {
            String tag = (String) t;
            switch ( tag )
            {
                // Markers with this tag are swallowed with no logging and no selection.
                case "-<MIBD>-":
                    // Consume the click without further handling.
                    return true;

                // Both tags look up a listener by tag. If none is found, execution leaves the
                // switch and continues with the location lookup below.
                case "<RREM>":
                case "<RRSM>":

                    // Fetch the remote marker object from the map
                    GoogleMap.OnMarkerClickListener remoteMarker = mapCallbacks.getMarkerClickListener( tag );

                    if ( remoteMarker != null )
                    {
                        remoteMarker.onMarkerClick( marker );
                        return true;
                    }
            }
        }

        // Handle custom behaviour
        MPLocation location = mapCallbacks.getLocation( marker );

        if ( location instanceof MPLocationCluster )
        {
            MPLocationCluster cluster = (MPLocationCluster) location;

            // When the user provided a specific listener for cluster clicks
            // we call this instead of the default behaviour.
            if ( clusterClickListener != null )
            {
                // A listener that returns false does not stop handling; the cluster then reaches
                // the final selectLocation call.
                boolean consumedClick = clusterClickListener.onLocationClusterClick( marker, cluster.clusterLocations );
                if ( consumedClick )
                {
                    return true;
                }
            }

            // When the user did not have a specific listener for cluster clicks we fit the viewport to the bounds.
            else
            {
                // Bounds cover every location in the cluster, and the camera fits them with 50
                // pixels of padding.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for ( MPLocation innerLocation : cluster.getLocations() )
                {
                    builder.include( innerLocation.getLatLng() );
                }
                LatLngBounds tempBounds = builder.build();

                if ( tempBounds != null )
                {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds( tempBounds, 50 );
                    mapCallbacks.animateCamera( update );

                    return true;
                }
            }
        }
        else
        {
            // The external listener is consulted only for a known location whose view has alpha
            // exactly 100. When it returns true, the click is logged and consumed.
            if ( externalMarkerClickListener != null && location != null )
            {
                LocationView locationView = location.locationView;
                if ( locationView != null )
                {
                    if ( locationView.alpha == 100 && externalMarkerClickListener.onMarkerClick(marker) )
                    {
                        // Log event
                        LogEvent markerClickEvent = LogEvent.create( LogDomain.MAP, Event.MAP_CLICKED );
                        markerClickEvent.addParameter( "location_type", location.getType() );
                        LogManager.getInstance().logEvent( markerClickEvent );

                        // Return true means that the event has been consumed, no default behaviour will be activated.
                        return true;
                    }
                }
            }
        }

        // A marker with no location returns false; otherwise selection runs with zooming
        // requested.
        return ( location != null && selectLocation( location, true ) );
    }


    /**
     * Each call creates fresh relay objects, so this must run before the relays are attached to
     * the map.
     */
    final void bindMapListeners()
    {
        mapClickRelay = this::onMapClick;
        mapLongClickRelay = this::dispatchMapLongClick;
        markerClickRelay = this::handleMarkerClick;
        // Every drag callback rereads externalMarkerDragListener, so that listener can be set or
        // replaced after binding.
        markerDragRelay = new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                GoogleMap.OnMarkerDragListener externalMarkerDragListener = MapEventDispatcher.this.externalMarkerDragListener;
                if ( externalMarkerDragListener != null )
                    externalMarkerDragListener.onMarkerDragStart(marker);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                GoogleMap.OnMarkerDragListener externalMarkerDragListener = MapEventDispatcher.this.externalMarkerDragListener;
                if ( externalMarkerDragListener != null )
                    externalMarkerDragListener.onMarkerDrag(marker);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                GoogleMap.OnMarkerDragListener externalMarkerDragListener = MapEventDispatcher.this.externalMarkerDragListener;
                if ( externalMarkerDragListener != null )
                    externalMarkerDragListener.onMarkerDragEnd(marker);
            }
        };
        infoWindowClickRelay = this::dispatchInfoWindowClick;
        infoWindowLongClickRelay = this::dispatchInfoWindowLongClick;
        infoWindowCloseRelay = this::dispatchInfoWindowClose;
        cameraMoveStartedRelay = this::dispatchCameraMoveStarted;
        cameraMoveRelay = this::dispatchCameraMove;
        cameraMoveCanceledRelay = this::dispatchCameraMoveCanceled;
        cameraIdleRelay = this::dispatchCameraIdle;
    }

    /**
     * Returns false so the click handler treats the click as not consumed; the actual selection
     * runs later on the default thread without zooming.
     */
    private boolean deferSelectLocation( final MPLocation location )
    {
        ThreadManager.postToDefaultThread( () -> selectLocationOnly( location ) );
        // don't consume
        return false;
    }

    private void selectLocationOnly( MPLocation location ) {
        selectLocation(location, false);
    }

    /**
     * Clusters skip the selectability check; any other location that isSelectable rejects returns
     * false with no logging.
     */
    @UiThread
    private boolean selectLocation( @Nullable MPLocation _selectedLocation, boolean zoomToSelectedLocation )
    {
        boolean isCluster = _selectedLocation instanceof MPLocationCluster;
        boolean isSelectable = selectionCallbacks.isLocationUserSelectable( _selectedLocation );

        if ( !isCluster && !isSelectable )
        {
            // Early-exit
            return false;
        }

        // Log event
        if ( _selectedLocation != null )
        {
            LogEvent markerClickEvent = LogEvent.create( LogDomain.MAP, Event.MAP_CLICKED );
            markerClickEvent.addParameter( "location_type", _selectedLocation.getType() );
            LogManager.getInstance().logEvent( markerClickEvent );
        }

        // Only the marker-click path asks for zooming. There, a location whose view has alpha 0 is
        // reported as handled, yet nothing is selected.
        if ( zoomToSelectedLocation && _selectedLocation != null )
        {
            LocationView locationView = _selectedLocation.locationView;
            if ( locationView != null )
            {
                if ( locationView.alpha == 0 )
                {
                    return true;
                }
            }
        }

        // Clusters select with zoom 21.0 and no camera animation. Other locations use zoom 0 and
        // animate only if the map attributes say so; a normal location with animateCameraOnClick
        // true gives zoom 0 and animate true.
        float zoom = isCluster ? 21.0F : 0;
        boolean animateCameraOnClick =
                !isCluster &&
                stateCallbacks.getMapAttributes().animateCameraOnClick;

        selectionCallbacks.selectLocation( _selectedLocation, true, false, animateCameraOnClick, zoom, 0, null, true );

        return true;
    }


    /**
     * Internal state is updated before any app listener runs, so listeners observe the new camera
     * state; null entries in the list are skipped.
     */
    private void dispatchCameraIdle()
    {
        mapCallbacks.updateFromCameraEvent(3, 0);

        List<GoogleMap.OnCameraIdleListener> cameraIdleListeners = this.cameraIdleListeners;
        if ( cameraIdleListeners != null )
        {
            for ( GoogleMap.OnCameraIdleListener listener : cameraIdleListeners )
            {
                if ( listener != null )
                    listener.onCameraIdle();
            }
        }
    }

    private void dispatchCameraMoveCanceled()
    {
        mapCallbacks.updateFromCameraEvent(2, 0);

        List<GoogleMap.OnCameraMoveCanceledListener> cameraMoveCanceledListeners = this.cameraMoveCanceledListeners;
        if ( cameraMoveCanceledListeners != null )
        {
            for ( GoogleMap.OnCameraMoveCanceledListener listener : cameraMoveCanceledListeners )
            {
                if ( listener != null )
                    listener.onCameraMoveCanceled();
            }
        }
    }

    private void dispatchCameraMove()
    {
        mapCallbacks.updateFromCameraEvent(1, 0);

        List<GoogleMap.OnCameraMoveListener> cameraMoveListeners = this.cameraMoveListeners;
        if ( cameraMoveListeners != null )
        {
            for ( GoogleMap.OnCameraMoveListener listener : cameraMoveListeners )
            {
                if ( listener != null )
                    listener.onCameraMove();
            }
        }
    }

    private void dispatchCameraMoveStarted( int reason )
    {
        // The reason reported by the map is passed unchanged both to the internal update and to
        // every listener.
        mapCallbacks.updateFromCameraEvent( 0, reason );

        List<GoogleMap.OnCameraMoveStartedListener> cameraMoveStartedListeners = this.cameraMoveStartedListeners;
        if ( cameraMoveStartedListeners != null )
        {
            for ( GoogleMap.OnCameraMoveStartedListener listener : cameraMoveStartedListeners )
            {
                if ( listener != null )
                    listener.onCameraMoveStarted( reason );
            }
        }
    }

    /**
     * Info-window events go only to the single external listener, if one is set.
     */
    private void dispatchInfoWindowClose( Marker marker )
    {
        GoogleMap.OnInfoWindowCloseListener externalInfoWindowCloseListener = this.externalInfoWindowCloseListener;
        if (externalInfoWindowCloseListener != null)
            externalInfoWindowCloseListener.onInfoWindowClose( marker );
    }

    private void dispatchInfoWindowClick( Marker marker )
    {
        GoogleMap.OnInfoWindowClickListener externalInfoWindowClickListener = this.externalInfoWindowClickListener;
        if (externalInfoWindowClickListener != null)
            externalInfoWindowClickListener.onInfoWindowClick( marker );
    }

    private void dispatchInfoWindowLongClick( Marker marker )
    {
        GoogleMap.OnInfoWindowLongClickListener externalInfoWindowLongClickListener = this.externalInfoWindowLongClickListener;
        if (externalInfoWindowLongClickListener != null)
            externalInfoWindowLongClickListener.onInfoWindowLongClick( marker );
    }

    private void dispatchMapLongClick( LatLng point )
    {
        OnMapLongClickListener mapLongClickListener = this.mapLongClickListener;
        if (mapLongClickListener != null)
            mapLongClickListener.onMapLongClick( point );
    }

    final void addFloorUpdateListener( OnFloorUpdateListener listener )
    {
        Utils.addToList( this.floorUpdateListeners, listener );
    }

    /**
     * Dropped when no loading listener or context is present; otherwise delivery is posted to the
     * default thread.
     */
    final void reportLoadingError( @Nullable MIError error )
    {
        if ( loadingDataListener == null || stateCallbacks.getContext() == null )
        {
            return;
        }

        ThreadManager.postToDefaultThread( () -> notifyLoadingDataReady( error ) );
    }

    private void setupMapController( MIError error )
    {
        mapCallbacks.doInitialMapControllerSetup( error );
    }

    /**
     * Updates the tile overlay only if it has been initialized. Floor listeners are told even when
     * there is no map state, in which case they receive a null building.
     */
    private void onFloorChanged( int newFloor )
    {
        if ( TileOverlayManager.initialized )
        {
            TileOverlayManager.getInstance().showFloor( newFloor );
        }

        MapPositionState mapState = stateCallbacks.getMapState();

        for ( OnFloorUpdateListener l : floorUpdateListeners )
        {
            l.onFloorUpdate( mapState != null ? mapState.currentBuilding : null, newFloor );
        }

        if ( mapState == null ) return;

        // The map redraw flag is true only when the floor differs from previousFloor: 2 to 3
        // passes true, 2 to 2 passes false.
        if ( !( mapState.previousFloor != newFloor ) )
        {
            mapCallbacks.updateMap(false);
            return;
        }

        mapCallbacks.updateMap(true);
    }

    /**
     * One-shot: the listener is cleared after its first call, so later errors are dropped until a
     * new listener is assigned.
     */
    private void notifyLoadingDataReady( MIError error )
    {
        if (loadingDataListener != null) {
            loadingDataListener.onLoadingDataReady(error);
            loadingDataListener = null;
        }
    }}

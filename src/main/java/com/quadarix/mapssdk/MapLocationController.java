/*
 * Drives the location layer of a Google map. It keeps a small integer state, runs location updates
 * as DisplayTask jobs on the location thread, and applies their results to markers and polygons on
 * the default thread. Requests come from camera moves, location-source events and loaded data
 * through requestUpdate or updateLocations. In state 4 they run at once; in states 2, 5 and 7
 * their bits are saved, and bits 32, 128, 256, 512 and 1024 are replayed when state 4 is entered.
 * The collections and priority table read by updateLocations and renderLocations are null until
 * initializeLocationCache creates them. After each render, processNextUpdate starts the next
 * queued update or returns the render phase to 0.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.LayoutDirection;
import android.util.Range;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.quadarix.mapssdk.errors.MIError;
import com.mapspeople.micommon.MIObjectBoundingboxHittester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <h4>INTERNAL</h4>
 * Controller class for the QuadaRix SDK map extension
 */
class MapLocationController {
	/**
	 * Log tag used for internal debugging
	 */
	final static String logTag = "cg";

	// ------- Pinned object references ----------------------------------------

	/**
	 * The map view
	 */
	View mapView;

	/**
	 * Links back to the owning map control. The state callbacks supply the map state, context,
	 * rule manager and attributes. The listener callbacks hold the user listeners. The selection
	 * callbacks reach the floor selector and location selection.
	 */
	StateCallbacks stateCallbacks;
	ListenerCallbacks listenerCallbacks;
	SelectionCallbacks selectionCallbacks;

	List<MPLocation> mapLocations = new ArrayList<>();
	List<MPLocationCluster> clusters = new ArrayList<>();

	MapLocationController(
			StateCallbacks callbacks,
			ListenerCallbacks listenerCbs,
			SelectionCallbacks selectionCbs
	) {
		stateCallbacks = callbacks;
		listenerCallbacks = listenerCbs;
		selectionCallbacks = selectionCbs;

		positionIndicator = new PositionIndicator();

		// 1 differs from the initial 0, so this calls flushPendingFlags, which does nothing for
		// any state other than 4.
		setCurrentState( 1 );
		boundingboxHittester = MIObjectBoundingboxHittester.create();
		sphericalUtils = new FastSphericalUtils();
		locations = new ArrayList<>();
		defaultTravelMode = "WALKING";

		markerClickListeners = new HashMap<>();

		pendingFlags = 0;
		tiltAngle = 45.0f;
		locationPolygons = new HashMap<>();

		clusterImageAdapter = null;

		listenerCallbacks.setupGoogleMapEventListeners();

		displayHelper = new MarkerDisplayHelper();

		highlightColor = QuadaRix.getHighLightColor();
		floorPolygons = new ArrayList<>();

		outlineEnabled = false;
		minOutlineZoom = 17;

		outlineOptionsCache = new HashMap<>();

		stateCallbacks.getMapState().positionChanged = true;

		// The clustering engine shares the rule manager that startUpdateTask passes to every
		// DisplayTask.
		displayRules = stateCallbacks.getDisplayRuleManager();
		clusteringEngine = new LocationClusterer( displayRules );
	}


	// ------- Map state timelines ---------------------------------------------

	private static final Object stateLock = new Object();
	/**
	 * Read and written under stateLock. Values set in this class are 1 after construction, 3 after
	 * failed rule loading, 4 when ready for updates, and 6 while search results are shown. Below
	 * 4, updateLocations starts nothing.
	 */
	private volatile int currentState = 0;

	/**
	 * <h4>INTERNAL</h4>
	 * Get the current state of the location control
	 */
	final int getCurrentState() {
		synchronized ( stateLock ) {
			return currentState;
		}
	}

	/**
	 * <h4>INTERNAL</h4>
	 * Set the current state of the location control
	 *
	 * @param newState The new state of the local control
	 */
	final void setCurrentState( final int newState ) {
		synchronized ( stateLock ) {
			// Only a real change flushes pending flags, so setting 4 while already in 4 does not
			// replay them.
			if ( newState != currentState ) {
				currentState = newState;
				flushPendingFlags( currentState );
			}
		}
	}

	/**
	 * <h4>INTERNAL</h4>
	 * Flush the pending flags to the new map state if allowed
	 *
	 * @param newState The new state of the local control
	 */
	private void flushPendingFlags( int newState ) {
		// Replays happen only on entry to state 4. The mask 0x7a0 is 32|128|256|512|1024. Example:
		// pendingFlags 192 (64|128) passes the mask, update 128 runs, then pendingFlags becomes 0
		// and bit 64 is lost; with only 64 saved, nothing runs and the bit stays. This runs while
		// setCurrentState holds stateLock, and the getCurrentState calls inside updateLocations
		// re-enter that monitor, which Java allows.
		if ( newState == 4 ) {
			if ( ( pendingFlags & 0x7a0 ) != 0 ) {
				if ( ( pendingFlags & 32 ) != 0 ) updateLocations( null, 32, null );
				if ( ( pendingFlags & 128 ) != 0 ) updateLocations( null, 128, null );
				if ( ( pendingFlags & 256 ) != 0 ) updateLocations( null, 256, null );
				if ( ( pendingFlags & 512 ) != 0 ) updateLocations( null, 512, null );
				if ( ( pendingFlags & 1024 ) != 0 ) updateLocations( null, 1024, null );
				pendingFlags = 0;
			}
		}
	}

	// ------- Sphere calculations ---------------------------------------------

	/**
	 * Spherical utils for performing coordinate calculations
	 */
	FastSphericalUtils sphericalUtils;

	MIObjectBoundingboxHittester boundingboxHittester;

	// ------- Current building data holder ------------------------------------

	@NonNull
	List<MPLocation> locations;

	// ------- Position indication ---------------------------------------------

	/**
	 *  Position indicator object
	 */
	@NonNull
	PositionIndicator positionIndicator;

	// ------- Default travel mode ---------------------------------------------

	/**
	 * Default travel mode
	 */
	private String defaultTravelMode;

	// ------- Click listeners -------------------------------------------------

	/**
	 * Map of marker click listeners keyed by marker tags
	 */
	HashMap<String, GoogleMap.OnMarkerClickListener> markerClickListeners;

	// ------- Rely pendingFlags -----------------------------------------------

	/**
	 * A holder for all pending flags that should be applied when the map is ready to process.
	 */
	private int pendingFlags;

	// ------- Map tilt --------------------------------------------------------

	/**
	 * Tilt angle, 45 degrees by default.
	 */
	float tiltAngle;

	// ------- Polygon handling ------------------------------------------------

	/**
	 * Collection of currently active MPLocation polygons
	 */
	private HashMap<MPLocation,Polygon> locationPolygons;

	// ------- Custom cluster rendering ----------------------------------------

	/**
	 * An adapter for providing custom icons with numbers of locations in the clusters.
	 */
	MPLocationClusterImageAdapter clusterImageAdapter;

	// ------- MarkerDisplayHelper ----------------------------------------

	MarkerDisplayHelper displayHelper;

	// ------- Primary color highlighting --------------------------------------

	/**
	 * Stroke color
	 */
	int highlightColor;


	/**
	 * Building outlines
	 */
	List<Polygon> floorPolygons;

	/**
	 * Enable or disable drawing of building outlines
	 */
	boolean outlineEnabled = false;

	/**
	 * When enabled must the map zoom level be at or above this number in order to draw the outlines
	 */
	int minOutlineZoom = 17;

	/**
	 * Cached polygons holding the outlines - keyed as building_id + z_index
	 */
	HashMap<String, PolygonOptions[]> outlineOptionsCache;

	private DisplayRuleManager2 displayRules;
	private MPLocationClusteringEngine clusteringEngine;


	// ------- QuadaRix SDK listener handling -------------------------------

	/**
	 * Relays floor selections to the user's floor selected listener, if any.
	 */
	private FloorSelectorManagerListener floorSelectedListener = new FloorSelectorManagerListener() {
		@Override public void onFloorSelected( @NonNull Floor floor ) {
			if ( listenerCallbacks.getOnFloorSelectedListener() != null ) {
				// Only the z-index reaches the user listener. This listener is attached to the
				// floor selector in setupFloorSelector.
				listenerCallbacks.getOnFloorSelectedListener().onFloorSelected( floor.getZIndex() );
			}
		}
	};


	// ------- Cleanup functions -----------------------------------------------

	SparseArray<LocationViewEntry> displayStates;

	/**
	 * locationsById, visibleLocations and locationIndexMap are null until initializeLocationCache
	 * allocates them, and each later call to it clears them.
	 */
	@NonNull
	SparseArray<MPLocation> locationsById;

	@NonNull
	List<MPLocation> visibleLocations;

	@NonNull
	SparseIntArray locationIndexMap;

	/**
	 * The building whose outline is currently displayed
	 */
	String buildingId;

	/**
	 * The z-index of the floor whose outline is currently displayed
	 */
	int floorZIndex;

	/**
	 * Priority of each update flag, lower values take precedence
	 */
	private SparseIntArray updatePriorities;
	@NonNull
	List<MPLocation> pendingLocations;
	/**
	 * Locations whose views the next renderLocations pass must apply or recycle, keyed by location
	 * id. retireLocations fills it and renderLocations empties it at the end of each pass.
	 */
	@NonNull
	SparseArray<MPLocation> cleanupLocations;

	@NonNull List<String> markerTags;
	@NonNull HashSet<Integer> pendingLocationIds;

	/**
	 * Concurrent maps keyed by location, created with capacity 128 in initializeLocationCache and
	 * cleared on each later call.
	 */
	ConcurrentHashMap<MPLocation,RectF> locationRects;
	ConcurrentHashMap<MPLocation,Byte> locationFlags;
	ConcurrentHashMap<MPLocation,android.graphics.Point> locationPoints;
	List<Integer> pendingIds;

	/**
	 * FIFO of requests that arrived while a task was at render phase 3 or later; processNextUpdate
	 * takes them from index 0.
	 */
	private List<MapLocationsUpdate> pendingUpdates;

	/**
	 * Most recently started task. updateLocations reads its updateType to decide whether a new
	 * request cancels it, queues behind it or is dropped.
	 */
	DisplayTask pendingDisplayTask;
	/**
	 * updateDurationNanos measures from the last task start to the moment processNextUpdate finds
	 * the queue empty.
	 */
	private long updateStartNanos;
	private long updateDurationNanos;

	/**
	 * 0 means idle. updateLocations cancels a running task below phase 3 and queues behind one at
	 * phase 3 or above.
	 */
	int renderPhase;
	final Object renderLock = new Object();


	/**
	 * Returns true only when the update ran at once in state 4. While the map state's
	 * clusterChanged is set, every request is dropped without being saved. In state 6 the update
	 * runs on the current search results, and its bit is also saved for the next entry to state 4.
	 * States such as 1 or 3 drop the request.
	 */
	final boolean requestUpdate( final int updateId ) {

		if ( stateCallbacks.getMapState().clusterChanged ) return false;

		final int state = getCurrentState();
		switch ( state ) {
			case 2:
			case 5:
			case 7:
				addPendingFlags( updateId );
				return false;

			case 4:
				updateLocations( null, updateId, null );
				return true;

			case 6:
				updateLocations( stateCallbacks.getSearchResults(), updateId, null );
				addPendingFlags( updateId );
				return false;
		}

		return false;
	}


	final void cleanUpLocationViews( final SparseArray<MPLocation> locations ) {

		// Each location's display entry is forgotten and its view reset. The log counter prints ii
		// of size-1, e.g. "0 of 2" for three locations.
		if ( locations.size() > 0 ) {
			for ( int ii = 0; ii < locations.size(); ii++ ) {
				final MPLocation loc = locations.valueAt( ii );
				displayStates.remove( loc.locationId );
				loc.resetView();

				if ( dbglog.isDeveloperMode() ) {
					dbglog.LogI( logTag, "Running clean up on location view " + ii + " of " + ( locations.size() - 1 ) );
				}
			}
		}
	}




	/**
	 * Recycle all location views
	 */
	@UiThread
	static void recycleLocationViews() {
		// Works on the process-wide QuadaRix instance, not on this controller, and does nothing
		// before that instance exists; views are recycled from the last location to the first.
		QuadaRix mi = QuadaRix.peekInstance();
		if ( mi != null ) {
			List<MPLocation> mpLocations = mi.getLocationsSnapshot();
			if ( mpLocations != null ) {
				for ( int ii = mpLocations.size() - 1; ii >= 0; --ii ) {
					mpLocations.get( ii ).recycleView();
				}
			}
		}
	}


	final void retireLocations( @NonNull final List<MPLocation> locations ) {

		// Nothing happens until initializeLocationCache has created both sparse arrays.
		if ( displayStates == null || cleanupLocations == null ) return;

		// Only locations that still have a display entry move into cleanupLocations for the next
		// render pass. Null elements and locations without an entry are skipped.
		for ( int ii = locations.size() - 1; ii >= 0; --ii ) {
			MPLocation location = locations.get( ii );
			if ( location == null ) continue;
			int locationId = location.locationId;

			LocationViewEntry entry = displayStates.get( locationId );
			if ( entry != null ) {

				if ( entry.view != null ) {
					entry.view = null;
				}

				location.resetView();

				cleanupLocations.put( locationId, location );
				displayStates.remove( locationId );
			}
		}
	}


	private void onDataLoaded( MIError error ) {

		// Called after icon loading. On success it asks for update 128, whose priority (1) is
		// outranked only by update 16.
		if ( error == null ) {
			requestUpdate( 128 );
		}
	}


	final void processNextUpdate() {
		boolean didRun = false;
		// Pops the oldest queued update and starts it. With nothing queued, the phase returns to
		// 0, so the next updateLocations call starts directly without priority checks.
		if ( !pendingUpdates.isEmpty() ) {
			MapLocationsUpdate loc = pendingUpdates.get( 0 );
			pendingUpdates.remove( 0 );
			startUpdateTask( loc.locations, loc.updateId, loc.callback );
			didRun = true;
		}
		if ( !didRun ) {
			setRenderPhase( 0 );
			updateDurationNanos = System.nanoTime() - updateStartNanos;
		}
	}

	/**
	 * Render the result of a finished display task on the default thread, then continue with the next update
	 */
	private void onDisplayTaskDone( final int updateId ) {
		// The render is posted to the default thread only when both a context and a map view
		// exist. Otherwise the queue advances at once without drawing.
		final ReadyListener onReady = () -> onQueueReady( updateId );
		if ( stateCallbacks.getContext() != null && mapView != null ) {
			ThreadManager.postToDefaultThread( () -> renderLocations( onReady ) );
			return;
		}
		onReady.onResult();
	}

	private void onQueueReady( int updateId ) {
		processNextUpdate();
	}

	private void startUpdateTask( @Nullable List<MPLocation> locations, final int updateId, @Nullable OnUpdateMapLocationsReady callback ) {

		// The previous task reference is overwritten without being cancelled here; updateLocations
		// cancels it first when that is wanted.
		if ( pendingDisplayTask != null ) {
			pendingDisplayTask = null;
		}

		// The new task reports completion through onDisplayTaskDone, and its start time feeds
		// updateDurationNanos.
		pendingDisplayTask = new DisplayTask(
				locations, updateId, callback, () -> onDisplayTaskDone( updateId ),
				stateCallbacks, displayRules, clusteringEngine, this
		);
		updateStartNanos = System.nanoTime();
		ThreadManager.postToLocationThread( pendingDisplayTask );
	}

	final void updateLocations( @Nullable List<MPLocation> locations, final int updateId, @Nullable OnUpdateMapLocationsReady callback ) {

		// Entry point for every location refresh. With no map view it returns without calling the
		// callback.
		if ( mapView == null ) return;

		final int state = getCurrentState();
		// Below state 4 the callback is answered with nulls, so a caller waiting on it is
		// released.
		if ( state < 4 ) {
			if ( callback != null ) {
				// Do not hang thread
				callback.onUpdateMapLocationsReady( null, null );
			}
			return;
		}

		// Unless the QuadaRix instance is in state 6, the location source must be AVAILABLE;
		// otherwise the request is dropped.
		if ( QuadaRix.peekInstance().state != 6 ) {
			if ( LocationManager2.getInstance().status != MPLocationSourceStatus.AVAILABLE ) return;
		}

		// Compare the priority of the request with the priority of the running task
		final int pendingPhase = getRenderPhase();
		// Lower values win. An id missing from the table reads as 0, the same as 16. With no
		// stored task, 0x100 (256) is used, which is larger than every table value, so any request
		// outranks it.
		final int priority = updatePriorities.get( updateId );
		final int pendingPriority = pendingDisplayTask == null ? 0x100 : updatePriorities.get( pendingDisplayTask.updateType );
		// A nonzero phase means a task is in progress, so priorities are compared. At phase 0 the
		// request starts directly.
		boolean shouldQueue = pendingPhase != 0;
		if ( shouldQueue ) {
			// Equal or lower-ranked requests are dropped. Example: camera update 1 (priority 11)
			// arriving during update 128 (priority 1) is dropped; in the reverse case update 128
			// cancels the camera task or queues behind it.
			if ( priority > pendingPriority ) return;
			if ( priority == pendingPriority ) return;
			// Before phase 3 the running task is cancelled and replaced. From phase 3 on it is
			// left to finish, and the request waits in pendingUpdates.
			if ( pendingPhase < 3 ) {
				if ( pendingDisplayTask != null && !pendingDisplayTask.isDone.get() ) {
					pendingDisplayTask.cancel();
				}
			}
			else {
				MapLocationsUpdate mapUpdate = new MapLocationsUpdate( locations, updateId, callback );
				pendingUpdates.add( mapUpdate );
				return;
			}
		}

		startUpdateTask( locations, updateId, callback );
	}


	/**
	 * <h4>INTERNAL</h4>
	 * Update the position on the GoogleMap.
	 */
	@UiThread
	final void updatePositionIndicator( @Nullable final PositionResult result ) {

		final MapPositionState mapState = this.stateCallbacks.getMapState();
		final PositionIndicator positionIndicator = this.positionIndicator;

		if ( positionIndicator == null ) return;

		GoogleMap map = mapState.mapViewState.map;
		if ( map == null ) return;

		// Add the position indicator to the map if it has not already been done
		if ( !positionIndicator.addedToMap ) {
			positionIndicator.addToMap( map );
		}

		final boolean hasResult = result != null;

		PositionResult animateResult;
		// The first fix places the indicator directly and later fixes animate from the previous
		// position. With a null result, the stored position is used for the bearing below.
		if ( hasResult ) {
			if ( positionIndicator.getPosition() == null ) {
				positionIndicator.setPosition( result );
			}
			else {
				positionIndicator.animatePosition( result );
			}
			animateResult = result;
		}
		else {
			animateResult = positionIndicator.getPosition();
		}


		// Set alpha on markers on other floors than the
		// currently visible floor:

		Marker marker = positionIndicator.marker;
		if ( marker != null ) {
			int positionFloor;
			// An indicator without a floor id counts as floor 0. It is fully opaque only on the
			// current floor and drawn at half alpha on any other.
			if ( positionIndicator.hasFloorId() ) {
				positionFloor = positionIndicator.getFloorId();
			}
			else {
				positionFloor = 0;
			}

			boolean onCurrentFloor = positionFloor == mapState.currentFloor;

			if ( !onCurrentFloor ) {
				marker.setAlpha( 0.5f );
			}
			else {
				marker.setAlpha( 1.0f );
			}
		}

		if ( mapState.venueChanged ) {
			positionIndicator.show();
		}
		else {
			positionIndicator.hide();
		}

		// Move the camera to the new position
		if ( mapState.floorChanged && hasResult ) {

			CameraPosition.Builder builder = new CameraPosition.Builder()
					.target( positionIndicator.getLatLng() );

			if ( !mapState.loading ) {
				float currentZoom = mapState.mapViewState.getZoom();
				// Outside loading, zoom is clamped to 15..20 and the current bearing and tilt are
				// kept; e.g. 12 becomes 15 and 21.3 becomes 20. While loading, zoom 17 and tilt 48
				// are forced, and the fix's bearing is used when it has one.
				if ( currentZoom < 15.0f ||
						currentZoom > 20.0f ) {
					builder.zoom( ( currentZoom < 15.0f ) ?
							15.0f :
							20.0f );
				}
				else {
					builder.zoom( currentZoom );
				}
				builder.bearing( mapState.mapViewState.cameraPosition.bearing );
				builder.tilt( mapState.mapViewState.cameraPosition.tilt );
			}
			else {
				builder
						.zoom( 17.0f )
						.tilt( 48.0f );

				if ( animateResult.hasBearing() ) {
					builder.bearing( animateResult.getBearing() );
				}
				else {
					builder.bearing( mapState.mapViewState.cameraPosition.bearing );
				}
			}

			// 500 ms animation with no completion callback.
			mapState.mapViewState.map.animateCamera(
					CameraUpdateFactory.newCameraPosition( builder.build() ),
					500,
					null
			);
		}
	}


	/**
	 * Cheap position update
	 */
	private void updatePosition() {
		// A null result keeps the indicator where it is, re-applies floor alpha and visibility,
		// and never moves the camera.
		updatePositionIndicator( null );
	}


	/**
	 * Apply the polygon display rules to the location polygons shown on the map.
	 */
	@UiThread
	final void updatePolygonStyles() {

		MapPositionState mapState = this.stateCallbacks.getMapState();

		// Covers every polygon stored by addLocationPolygon. Locations without a rule or without a
		// polygon rule keep their current style.
		for ( Map.Entry<MPLocation,Polygon> polygonEntry: locationPolygons.entrySet() ) {

			MPLocation location = polygonEntry.getKey();
			Polygon polygon = polygonEntry.getValue();
			LocationDisplayRule dr = stateCallbacks.getDisplayRuleManager().getRuleForLocation( location );
			if ( dr == null ) continue;

			PolygonDisplayRule pdr = dr.getPolygonDisplayRule();
			if ( pdr == null ) continue;

			float zoomTo = pdr.getZoomTo();
			float zoomFrom = pdr.getZoomFrom();
			float zoom = mapState.mapViewState.getZoom();


			// The rule's zoom range is closed at both ends; e.g. with 16..22, zoom 15.5 or 22.1
			// hides the polygon, and so does a location on another floor.
			if ( !( zoom <= zoomTo && zoom >= zoomFrom && location.getFloor() == mapState.currentFloor ) ) {
				polygon.setVisible( false );
				continue;
			}


			polygon.setFillColor( pdr.getFillColorInt() );
			polygon.setStrokeColor( pdr.getStrokeColorInt() );
			polygon.setStrokeWidth( pdr.getStrokeWidth() );
			// Inside the range, the rule's own visible flag still decides.
			polygon.setVisible( pdr.getIsVisible() );
		}
	}


	@AnyThread
	final void scheduleUpdatePosition() {
		// Callable from any thread. The refresh is posted to the default thread and skipped while
		// there is no context or map.
		if ( stateCallbacks.getContext() == null || stateCallbacks.getMapState().mapViewState.map == null ) return;
		ThreadManager.postToDefaultThread( this::updatePosition );
	}

	private void scheduleCameraUpdate() {
		// Acts as a camera change with cause 0 and reason 3. That marks the initial camera as done
		// and, in an active state, counts as a zoom, which triggers update 1.
		onCameraChanged(0, 3 );
	}

	/**
	 * Update the locations when the map has a visible region, else schedule a camera update
	 */
	final void refreshMapLocations() {
		if ( !QuadaRix.isReady() ) return;
		if ( stateCallbacks.getContext() == null ) return;
		// With a visible region, update 2 (priority 9) runs right away.
		if ( stateCallbacks.getMapState().mapViewState.projection.getVisibleRegion() != null ) {
			updateLocations( null, 2, null );
			return;
		}
		// Otherwise the refresh goes through onCameraChanged on the default thread, which first
		// re-reads the camera position and projection.
		ThreadManager.postToDefaultThread( this::scheduleCameraUpdate );
	}

	/**
	 * Start following the user position, selecting its floor when the current building has it
	 */
	final void enablePositionTracking() {
		final MapPositionState mapState = this.stateCallbacks.getMapState();
		// floorChanged is the flag updatePositionIndicator reads before moving the camera to new
		// fixes.
		mapState.floorChanged = true;
		int positionFloor = positionIndicator.getFloorId();
		Building building = mapState.currentBuilding;
		// The floor is switched only when the current building has the indicator's floor index,
		// and only then is the venue lookup rerun.
		if ( building != null && building.hasFloorIndex( positionFloor ) ) {
			selectionCallbacks.getFloorSelectorManager().setZIndex( positionFloor, false );
			notifyVenueFound();
		}
		// The position refresh is scheduled even when no floor was switched.
		scheduleUpdatePosition();
	}

	final void disablePositionTracking() {
		final MapPositionState mapState = this.stateCallbacks.getMapState();
		// With both flags cleared, later fixes move only the indicator and not the camera.
		mapState.floorChanged = false;
		mapState.loading = false;
	}


	// ------- Building Outline Layer ------------------------------------------

	/**
	 * <h4>For INTERNAL use only</h4>
	 * <p>Insert the building outline for the currently selected floor.<br>
	 *   The outline will be removed if the selected floor does not contain any outline data.
	 * </p>
	 *
	 */
	@UiThread
	final void refreshBuildingOutline() {
		MapPositionState mapState = this.stateCallbacks.getMapState();
		updateFloorOutline( mapState.currentBuilding, mapState.currentFloor );
	}


	/**
	 * <h4>INTERNAL</h4>
	 * Internal implementation of updating the outline layer
	 * @param selectedBuilding The currently active building
	 * @param floorZIndex The currently selected floor
	 */
	@UiThread
	private void updateFloorOutline( @Nullable Building selectedBuilding, int floorZIndex ) {

		MapPositionState mapState = this.stateCallbacks.getMapState();
		final MapViewState mapViewState = mapState.mapViewState;
		if ( mapViewState.map == null ) return;


		// Any of these conditions resets the remembered building and floor, using MAX_VALUE as the
		// no-floor marker, so the next qualifying call redraws. Polygons already on the map stay
		// until onCameraIdle removes them below minOutlineZoom.
		if ( selectedBuilding == null || !outlineEnabled || mapViewState.getZoom() < minOutlineZoom ) {
			buildingId = null;
			this.floorZIndex = Integer.MAX_VALUE;
			return;
		}

		final String incomingBuildingId = selectedBuilding.getId();
		// Same building and floor with polygons shown means nothing to do. If onCameraIdle cleared
		// polygonsShown, the outline is drawn again.
		if ( incomingBuildingId.equals( buildingId ) && floorZIndex == this.floorZIndex && polygonsShown ) {
			return;
		}
		this.buildingId = incomingBuildingId;
		this.floorZIndex = floorZIndex;

		// Remove the previously shown outline layer
		if ( !floorPolygons.isEmpty() ) {
			for ( int ii = 0; ii < floorPolygons.size(); ii++ ) {
				Polygon polygon = floorPolygons.get( ii );
				polygon.remove();
			}
			floorPolygons.clear();
			polygonsShown = false;
		}

		// Get the actual floor
		Floor floor = selectedBuilding.getFloorByZIndex( floorZIndex );

		if ( floor == null ) return;

		// The cache key is the building id with the z-index appended, e.g. id "B1" and floor 2
		// give "B12".
		String key = incomingBuildingId + floorZIndex;
		PolygonOptions[] options = outlineOptionsCache.get( incomingBuildingId + floorZIndex );


		if ( options == null ) {

			// Create an array list of lists with tuples of coordinates
			List<List<List<LatLng>>> latlongs = floor.getOutlineAsLatLngList();

			// Floors without outline data are not cached, so they are looked up again on every
			// call.
			if ( latlongs == null || latlongs.size() <= 0 ) {
				return;
			}

			// Polygon options for each detailed outline
			options = new PolygonOptions[latlongs.size()];


			// Create a polygon for each detailed shape (latlongs.size())
			for ( int ii = latlongs.size() - 1; ii >= 0; --ii ) {

				// Create a few local vars
				List<List<LatLng>> pList = latlongs.get( ii );
				// Each shape becomes one transparent polygon stroked in highlightColor at z-index
				// 1300000.
				final PolygonOptions polygon = new PolygonOptions()
						.fillColor( Color.TRANSPARENT )
						.strokeColor( highlightColor )
						.zIndex( 1300000 );

				// The first path of a shape is its outer ring and every later path is a hole, so a
				// shape with one path has no holes.
				int holeCount = pList.size();

				// Set the outline (the first) path
				polygon.addAll( pList.get( 0 ) );

				// Set all detected holes (excluding the first path)
				if ( holeCount > 1 ) {
					// Add any hole to the polygon
					for ( int hh = 1; hh < holeCount; hh++ ) {
						polygon.addHole( pList.get( hh ) );
					}
				}

				options[ii] = polygon;
			}

			outlineOptionsCache.put( key, options );
		}

		if ( options == null ) return;

		// Polygons are added only when the list is empty, i.e. on the first draw or after the
		// removal above. They are added from the last options entry to the first.
		if( floorPolygons.isEmpty() ) {
			int len = options.length;
			floorPolygons = new ArrayList<>( len );
			while ( --len >= 0 ) {
				floorPolygons.add( mapState.mapViewState.map.addPolygon( options[len] ) );
			}
			polygonsShown = true;
		}
	}

	/**
	 * True while floorPolygons holds polygons on the map; set false wherever they are removed.
	 */
	boolean polygonsShown;


	/**
	 * Update the currently open info window.
	 */
	final void updateSelectedInfoWindow() {
		MPLocation location = stateCallbacks.getMapState().selectedLocation;
		Polygon polygon = selectionCallbacks.getSelectedPOIAreaPolygon();
		if ( location == null && (location == null || polygon == null) ) return;

		// The selected location shows as selected, with its info window and area polygon, only
		// when its floor equals the floor selector's current z-index.
		FloorSelectorController floorSelectorManager = selectionCallbacks.getFloorSelectorManager();
		int floor = location.getFloor();
		if (floor != floorSelectorManager.getCurrentZIndex() ) {
			location.setSelected( false );
			location.hideInfoWindow();
			if ( polygon != null ) polygon.setVisible( false );
		}
		else {
			location.setSelected( true );
			location.showInfoWindow();
			if ( polygon != null ) polygon.setVisible( true );
		}
	}


	@UiThread
	final void onCameraIdle() {
		final float zoom = stateCallbacks.getMapState().mapViewState.getZoom();
		// Below minOutlineZoom (17 by default), e.g. at 16.9, the outline polygons are removed. At
		// 17 or above the outline is refreshed, which returns early when the same floor is already
		// shown.
		if ( zoom < minOutlineZoom ) {
			if ( !floorPolygons.isEmpty() ) {
				for ( Polygon polygon: floorPolygons ) {
					polygon.remove();
				}
				floorPolygons.clear();
				polygonsShown = false;
			}
		}
		else refreshBuildingOutline();
	}


	/**
	 * Internal method for the ensureFloorSelector method
	 */
	final void ensureFloorSelector() {
		// Does nothing when a selector already exists or selectors are disabled; otherwise the
		// selector is built on the default thread.
		if ( stateCallbacks.getFloorSelector() != null ) return;
		if ( !stateCallbacks.isFloorSelectorEnabled() ) return;
		ThreadManager.postToDefaultThread( this::setupFloorSelector );
	}

	private void setupFloorSelector() {
		// The map view is cast to ViewGroup to host the selector. The venue lookup below runs even
		// without a context.
		Context ctx = stateCallbacks.getContext();
		if ( ctx != null ) {
			final MPDefaultFloorSelector floorSelector = new MPDefaultFloorSelector( ctx );
			final FloorSelectorController floorSelectorManager =selectionCallbacks.getFloorSelectorManager();
			floorSelectorManager.attachSelector( floorSelector, (ViewGroup) mapView );
			floorSelectorManager.setListener( floorSelectedListener );
		}
		notifyVenueFound();
	}


	/**
	 * Internal method for the notifyVenueFound method
	 */
	final void notifyVenueFound() {
		// The venue at the camera target is reported only when the SDK is ready, the state is
		// active, buildings are loaded and a map exists.
		if ( !QuadaRix.isReady() ) return;

		final BuildingCollection buildings = QuadaRix.peekInstance().getLoadedBuildings();
		if ( MapControlState.isActiveState( getCurrentState() ) && buildings != null ) {
			if ( stateCallbacks.getMapState().mapViewState.map != null ) {
				findVenueAtCameraTarget( selectionCallbacks.getOnVenueFoundListener() );
			}
		}
	}


	/**
	 * <h4>INTERNAL</h4>
	 * Enumerate all loaded venues within the visible region
	 * and report the one closest to the camera target.
	 */
	final void findVenueAtCameraTarget( @NonNull final OnVenueFoundAtCameraTargetListener listener ) {

		// The map must be non-null; both callers check it. The listener gets null when no venues
		// are loaded or none lies in the visible bounds. Otherwise it gets the in-bounds venue
		// closest to the camera target.
		Venue nearest = null;

		GoogleMap map = stateCallbacks.getMapState().mapViewState.map;

		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
		LatLng target = map.getCameraPosition().target;

		VenueCollection venues = QuadaRix.peekInstance().getLoadedVenues();

		if ( venues != null && bounds != null ) {

			List<Venue> venuesInBounds;

			venuesInBounds = venues.getVenuesInBounds( bounds );
			if ( venuesInBounds != null && !venuesInBounds.isEmpty() ) {
				nearest = VenueCollection.getVenueClosestToCameraTarget( target, venuesInBounds );
			}
		}

		listener.onVenueFoundAtCameraTargetListener( nearest );
	}




	// ---------
	final @Nullable
	MPLocation getLocationForMarker( final @Nullable Marker marker ) {

		// renderLocations tags markers with Integer location ids, so any other tag type yields
		// null.
		if ( marker == null ) return null;
		Object tag = marker.getTag();
		Integer locationId;
		try {
			locationId = Utils.castAs( Integer.class, tag );
			if ( locationId == null ) return null;
		}
		catch ( Exception errCast ) {
			return null;
		}

		// Ids are matched against all loaded locations first and clusters second, so a location
		// wins over a cluster with the same id. Clusters are searched only when a location
		// snapshot exists.
		List<MPLocation> allLocations = QuadaRix.peekInstance().getLocationsSnapshot();
		if ( allLocations != null ) {
			for ( MPLocation location: allLocations ) {
				if ( location.locationId == locationId ) return location;
			}

			for ( MPLocationCluster cluster: stateCallbacks.getMapState().clusters ) {
				if ( cluster.locationId == locationId ) return cluster;
			}
		}
		return null;
	}


	/**
	 * Store a map location view throughout the MapControl
	 * @param mapView The map view to use
	 */
	final void setMapView( @NonNull View mapView ) {
		// Saves the base margins of the view tagged GoogleWatermark. applyWatermarkMargins adds
		// insets to these fixed values, not to margins it has already adjusted.
		this.mapView = mapView;

		googleWatermark = (ImageView) mapView.findViewWithTag( "GoogleWatermark" );
		if ( googleWatermark != null ) {

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) googleWatermark.getLayoutParams();

			watermarkMarginStart = params.getMarginStart();
			watermarkMarginTop = params.topMargin;
			watermarkMarginEnd = params.getMarginEnd();
			watermarkMarginBottom = params.bottomMargin;
		}
	}

	ImageView googleWatermark;
	View watermarkView;
	ImageView watermarkImage;
	private int watermarkMarginStart;
	private int watermarkMarginEnd;
	private int watermarkMarginTop;
	private int watermarkMarginBottom;
	/**
	 * Margins of the inflated watermark image as set by its layout resource, captured once at
	 * inflation.
	 */
	private int inflatedMarginStart;
	private int inflatedMarginEnd;
	private int inflatedMarginTop;
	private int inflatedMarginBottom;

	@UiThread
	private void applyWatermarkMargins() {

		// Margins are rebuilt from the saved base plus the current insets, e.g. base bottom 12 and
		// inset bottom 40 give 52 however often this runs.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) googleWatermark.getLayoutParams();

		WatermarkInsets insets = stateCallbacks.getMapAttributes().insets;

		lp.setMarginStart( watermarkMarginStart + insets.start );
		lp.topMargin =  watermarkMarginTop + insets.top;
		lp.setMarginEnd( watermarkMarginEnd + insets.end );
		lp.bottomMargin = watermarkMarginBottom + insets.bottom;

		googleWatermark.setLayoutParams( lp );

		// The custom watermark is then placed through showWatermark, which makes its own checks.
		showWatermark();
	}

	@UiThread
	final void applyPendingLayout() {
		final MapPositionState mapState = this.stateCallbacks.getMapState();
		// locationChanged works as a one-shot layout request; it is cleared first, so one request
		// produces one pass.
		if ( mapState.locationChanged ) {
			mapState.locationChanged = false;
			applyWatermarkMargins();
		}
	}

	private void inflateWatermark( Context ctx ) {

		ViewGroup.MarginLayoutParams lp;

		// The layout is inflated, and added to the map view when one exists, only on the first
		// call. Later calls just re-apply the insets.
		if ( watermarkView == null ) {

			watermarkView = LayoutInflater.from( ctx ).inflate(
					R.layout.misdk_control_watermark,
					null, false
			);

			watermarkImage = watermarkView.findViewById( R.id.mp_watermark );

			int dir = ctx.getResources().getConfiguration().getLayoutDirection();

			// Keeps the image toward the layout's end side: right in left-to-right layouts, left
			// in right-to-left ones.
			if( dir == LayoutDirection.LTR ) {
				watermarkImage.setScaleType( ImageView.ScaleType.FIT_END );
			}
			else if( dir == LayoutDirection.RTL ) {
				watermarkImage.setScaleType( ImageView.ScaleType.FIT_START );
			}

			lp = (ViewGroup.MarginLayoutParams) watermarkImage.getLayoutParams();

			inflatedMarginStart = lp.getMarginStart();
			inflatedMarginTop = lp.topMargin;
			inflatedMarginEnd = lp.getMarginEnd();
			inflatedMarginBottom = lp.bottomMargin;

			if ( mapView != null ) {
				ViewGroup vg = (ViewGroup) mapView;
				vg.addView( watermarkView );
			}
		}
		else {
			lp = (ViewGroup.MarginLayoutParams) watermarkImage.getLayoutParams();
		}

		// As with the map's own watermark, insets are added to the base margins saved at
		// inflation, so repeated calls do not accumulate.
		WatermarkInsets insets = stateCallbacks.getMapAttributes().insets;

		lp.setMarginStart( inflatedMarginStart + insets.start );
		lp.topMargin =  inflatedMarginTop + insets.top;
		lp.setMarginEnd( inflatedMarginEnd + insets.end );
		lp.bottomMargin = inflatedMarginBottom + insets.bottom;

		watermarkImage.setLayoutParams( lp );
	}


	/**
	 * Remember update flags to apply once the map is loaded
	 */
	private void addPendingFlags( int updateFlags ) {
		// Bits accumulate with OR, so a repeated request is stored once; e.g. 32 followed by 32
		// and 128 gives 160.
		pendingFlags = pendingFlags | updateFlags;
	}


	/**
	 * Thread running displayLocations for the latest search; a new search interrupts it while it
	 * is alive.
	 */
	private Thread searchThread;
	/**
	 * Set by displaySearchResults and read by selectAfterSearch.
	 */
	private boolean preserveSelection;

	CameraPosition cameraPosition;
	boolean initialCameraDone;
	/**
	 * Cause of the last onCameraChanged call; cause 0 also sets initialCameraDone.
	 */
	int cameraSource;
	private int zoomSource;
	private float lastZoom;
	/**
	 * Time of the last gesture-driven zoom update, used to limit cause 1 to one update per 250 ms.
	 */
	private long lastZoomTime;

	final void setMarkerClickListener( @NonNull final Marker marker, @NonNull GoogleMap.OnMarkerClickListener onMarkerClickListener) {
		// Only tagged markers get a listener. The tag is cast to String, the key type of
		// markerClickListeners, and a new listener replaces any stored under the same tag.
		Object tag = marker.getTag();
		if ( tag != null ) {
			final String markerId = (String) tag;
			if ( markerClickListeners.size() > 0) {
				markerClickListeners.remove(markerId);
			}
			markerClickListeners.put( markerId, onMarkerClickListener );
		}
	}



	final LocationsUpdatedListener locationsListener = new LocationsUpdatedListener() {
		@Override public void onLocationsDeleted( @NonNull List<MPLocation> locations, final int index ) {
			if ( stateCallbacks.getDisplayRuleManager() != null ) {
				stateCallbacks.getDisplayRuleManager();
			}
			// Deleted locations are retired into cleanupLocations first, so the render that
			// follows update 64 removes their views.
			retireLocations( locations );
			requestUpdate( 64 );
		}
		@Override public void onLocationsUpdated( @NonNull List<MPLocation> locations, int index ) {
			if ( stateCallbacks.getDisplayRuleManager() != null ) {
				stateCallbacks.getDisplayRuleManager();
			}
			// Changed locations are recorded in the notifier's pending map keyed by locationKey; a
			// key already pending keeps its earlier object.
			LocationUpdateNotifier n = LocationUpdateNotifier.getInstance();
			for ( MPLocation loc: locations ) {
				if ( !n.pendingLocations.containsKey( loc.locationKey ) ) {
					n.pendingLocations.put( loc.locationKey, loc );
				}
			}
			requestUpdate( 32 );
		}

		@Override
		public void onStatusChanged( @NonNull MPLocationSourceStatus status, final int index ) {
			// This matters because updateLocations drops requests while the source is not
			// AVAILABLE (outside instance state 6).
			if ( status == MPLocationSourceStatus.AVAILABLE ) requestUpdate( 32 );
		}
	};

	final GoogleMap.OnCameraIdleListener cameraIdleListener = this::onCameraIdle;


	static void cacheLocations( List<MPLocation> newLocations ) {
		// Static, so it feeds the shared notifier rather than any controller.
		LocationUpdateNotifier.getInstance().notifyUpdatedLocations( newLocations );
	}

	final void onCameraChanged( final int cause, final int reason ) {

		boolean didZoom = false;
		boolean getVenue = false;

		final MapPositionState mapState = this.stateCallbacks.getMapState();
		final MapViewState mapView = mapState.mapViewState;

		if ( mapView.map == null ) return;

		// Camera and projection are refreshed before the state check, so they stay current even in
		// inactive states.
		mapView.updateCameraPosition();
		mapView.updateProjection();

		this.cameraSource = cause;

		if ( cause == 0 ) {
			initialCameraDone = true;
		}

		final float newZoom = mapView.cameraPosition.zoom;

		if ( !MapControlState.isActiveState( getCurrentState() ) ) return;

		// Cause 0 counts as a zoom only for reasons 2 and 3. Cause 1 is throttled: calls at 0, 100
		// and 300 ms after the last accepted one act at 0 and 300 only. Any other cause counts as
		// a zoom and also reruns the venue lookup and POI update.
		switch ( cause ) {
			case 0:
				this.zoomSource = reason;
				if ( reason == 2 || reason == 3 ) {
					didZoom = true;
				}
				break;

			case 1:
				// Throttle gesture driven updates
				long now = System.currentTimeMillis();
				if ( now - lastZoomTime > 250 ) {
					lastZoomTime = now;
					didZoom = true;
				}
				break;

			default:
				didZoom = true;
				getVenue = true;
				break;
		}

		// Notify the floor selector when the integer zoom level changed
		if ( didZoom && (int) newZoom != (int) mapView.zoom ) {
			FloorSelectorController floorSelectorManager = selectionCallbacks.getFloorSelectorManager();
			floorSelectorManager.onZoomChanged( newZoom );
		}

		if ( getVenue ) {
			if ( QuadaRix.peekInstance().getLoadedVenues() != null ) {
				findVenueAtCameraTarget( selectionCallbacks.getOnVenueFoundListener() );
			}
			selectionCallbacks.updateSelectedPOI( 3 );
		}

		// Id 1 has the largest table value (11), so while another task is running this request is
		// dropped rather than displacing it.
		if ( didZoom ) updateLocations( null, 1, null );

		lastZoom = newZoom;
	}

	final void setRenderPhase( int phase ) {
		// Written under renderLock. updateLocations reads it through getRenderPhase to choose
		// between starting, cancelling and queuing.
		synchronized ( renderLock ) {
			renderPhase = phase;
		}
	}

	private int getRenderPhase() {
		synchronized ( renderLock ) {
			return renderPhase;
		}
	}

	final void initializeLocationCache() {

		Solution solution = QuadaRix.peekInstance().getLoadedSolution();
		final MapPositionState mapState = this.stateCallbacks.getMapState();

		// The watermark is enabled only for a loaded solution that is not white-labelled; with no
		// solution it is off.
		stateCallbacks.getMapAttributes().watermarkEnabled = solution != null && !solution.mWhitelabel;

		// The map state's selectionChanged marks that the collections exist. They are allocated on
		// the first call only and cleared on every call.
		if( !mapState.selectionChanged ) {
			mapState.selectionChanged = true;

			displayStates = new SparseArray<>( 128 );
			locationsById = new SparseArray<>( 128 );
			visibleLocations = new ArrayList<>( 128 );
			locationIndexMap = new SparseIntArray( 128 );
			pendingLocations = new ArrayList<>();
			cleanupLocations = new SparseArray<>();
			markerTags = new ArrayList<>();
			pendingLocationIds = new HashSet<>();
			sphericalUtils = new FastSphericalUtils();
			locationRects = new ConcurrentHashMap<MPLocation,RectF>( 128 );
			locationFlags = new ConcurrentHashMap<MPLocation,Byte>( 128 );
			locationPoints = new ConcurrentHashMap<MPLocation,android.graphics.Point>( 128 );
			pendingIds = new ArrayList<>( 128 );
			pendingUpdates = new ArrayList<>();
			renderPhase = 0;

			// Lower value wins: 16 first (0), then 128, 256, 8 (used for search results), 32, 64,
			// 512, 1024 and 2048, then 2, 4, and camera update 1 last (11).
			this.updatePriorities = new SparseIntArray( 12 );

			updatePriorities.put( 16, 0 );
			updatePriorities.put( 128, 1 );
			updatePriorities.put( 256, 2 );
			updatePriorities.put( 8, 3 );
			updatePriorities.put( 32, 4 );
			updatePriorities.put( 64, 5 );
			updatePriorities.put( 512, 6 );
			updatePriorities.put( 1024, 7 );
			updatePriorities.put( 2048, 8 );
			updatePriorities.put( 2, 9 );
			updatePriorities.put( 4, 10 );
			updatePriorities.put( 1, 11 );
		}

		// Each call empties these and resets the phase to idle, so queued updates are discarded.
		// displayStates and cleanupLocations are left as they are.
		locationsById.clear();
		visibleLocations.clear();
		locationIndexMap.clear();
		pendingLocations.clear();
		markerTags.clear();
		pendingLocationIds.clear();
		locationRects.clear();
		locationFlags.clear();
		locationPoints.clear();
		pendingIds.clear();
		pendingUpdates.clear();
		renderPhase = 0;

		DisplayRuleManager2 displayRuleManager = this.stateCallbacks.getDisplayRuleManager();
		// Loading continues in onSolutionLoaded once the rule manager has added its display rules.
		displayRuleManager.addDisplayRules( ( MIError error ) -> onSolutionLoaded( displayRuleManager, error ) );
	}

	private void onSolutionLoaded( DisplayRuleManager2 ruleManager, MIError error ) {

		// Icon loading starts before the state becomes 4. When onDataLoaded later requests update
		// 128, it runs only if the state is then 4.
		if ( error == null ) {
			ruleManager.loadIcons(
					( MIError miError ) -> onDataLoaded( miError )
			);
			setCurrentState( 4 );
		}
		else {
			if ( dbglog.isDeveloperMode() ) {
				dbglog.LogW( logTag, "ERROR: loadSolutionData() error: " + error.message );
			}
			// State 3 keeps updateLocations inert. Either way, the user's loading callback
			// receives the error.
			setCurrentState( 3 );
		}

		this.listenerCallbacks.invokeLoadingDataReadyCallback( error );
	}


	@AnyThread
	final boolean displaySearchResults(
			// The MPLocation objects to display
			@NonNull final List<MPLocation> mpLocations,
			final boolean animateMapUpdate,
			final int padding,
			final boolean preserveSelection,
			@Nullable final CameraUpdate camera,
			@IntRange( from = 0 ) final int animationDuration,
			@Nullable final GoogleMap.CancelableCallback userCallback,
			@Nullable final ReadyListener readyListener ) {

		// Every early exit still calls readyListener, so a waiting caller is released; false means
		// nothing was started.
		Context ctx = stateCallbacks.getContext();
		MapPositionState mapState = this.stateCallbacks.getMapState();

		if ( ctx == null ) {
			if ( dbglog.isDeveloperMode() ) {
				dbglog.LogE( logTag, "displaySearchResults() - Context is null" );
			}
			if ( readyListener != null ) readyListener.onResult();
			return false;
		}

		if ( mapState.mapViewState.map == null ) {
			if ( dbglog.isDeveloperMode() ) {
				dbglog.LogE( logTag, "displaySearchResults() - Google Map is null" );
			}
			if ( readyListener != null ) readyListener.onResult();
			return false;
		}

		if ( !Preconditions.checkArgument( ( animationDuration >= 0 ), "durationMs can't be negative" ) ) {
			if ( readyListener != null ) readyListener.onResult();
			return false;
		}

		// Ensure that no null objects exists in the result set
		for ( int ii = mpLocations.size() - 1; ii >= 0; --ii ) {
			final MPLocation m = mpLocations.get( ii );
			if ( m == null ) {
				mpLocations.remove( ii );
			}
		}



		// Compose final autofit callback to dispatch the readyListener:
		final GoogleMap.CancelableCallback autofitCallback = new GoogleMap.CancelableCallback() {
			@Override public void onCancel() {
				if ( readyListener != null ) readyListener.onResult();
			}
			@Override public void onFinish() {
				if ( readyListener != null ) readyListener.onResult();
			}
		};

		this.preserveSelection = preserveSelection;

		// Entering state 4 replays any pending flags before the search starts.
		setCurrentState( 4 );

		if ( searchThread != null && searchThread.isAlive() ) {
			searchThread.interrupt();
			if ( dbglog.isDeveloperMode() ) {
				dbglog.LogW( logTag, "displaySearchResults() - Interrupted" );
			}
		}

		final OnUpdateMapLocationsReady ready = new OnUpdateMapLocationsReady() {

			// Runs on the default thread. Two or more results fit the camera to them, or use the
			// given camera update. Exactly one result is selected instead. With none, nothing
			// moves.
			private void applyResult(
					final MapPositionState mapState,
					final Context ctx,
					final GoogleMap.CancelableCallback userCallback,
					final ReadyListener readyListener,
					final List<MPLocation> mpLocations,
					final CameraUpdate camera,
					final int padding,
					final boolean animateMapUpdate,
					final int animationDuration
			) {

				if ( mapState.mapViewState.map == null || ctx == null ) {
					return;
				}

				boolean hasCallback = userCallback != null || readyListener != null;

				GoogleMap.CancelableCallback callback;
				// A user callback takes precedence over the readyListener wrapper, so when both
				// are given only the user callback is notified.
				if ( hasCallback ) {
					if ( userCallback == null ) {
						callback = autofitCallback;
					}
					else {
						callback = userCallback;
					}
				}
				else {
					callback = null;
				}

				if ( mpLocations.size() > 1 ) {
					CameraUpdate cameraUpdate;
					if ( camera == null ) {

						// Padding 0 means the default from the misdk_camera_animate_bbox_padding
						// dimension.
						int extraMargin = ( padding == 0 ) ?
								ctx.getResources().getDimensionPixelSize( R.dimen.misdk_camera_animate_bbox_padding ) : padding;
						// Animates camera to the new bounds including search results with a padding
						LatLngBounds.Builder b = new LatLngBounds.Builder();
						for ( MPLocation gmaps_location: mpLocations ) {
							b.include( gmaps_location.getLatLng() );
						}

						cameraUpdate = CameraUpdateFactory.newLatLngBounds( b.build(), extraMargin );
					}
					else cameraUpdate = camera;


					if ( cameraUpdate != null ) {

						GoogleMap map = mapState.mapViewState.map;
						boolean hasCb = callback != null;

						if ( animateMapUpdate ) {
							// A duration is passed only when it is nonzero. A zero duration with a
							// callback uses the map's default duration, and with neither the plain
							// overload is used.
							if ( animationDuration != 0 || hasCb ) {
								if ( animationDuration == 0 ) {
									map.animateCamera( cameraUpdate, callback );
								}
								else {
									map.animateCamera( cameraUpdate, animationDuration, callback );
								}
							}
							else {
								map.animateCamera( cameraUpdate );
							}
						}
						else {
							// An instant move has no completion of its own, so onFinish is called
							// directly and callers see the same callback as with an animation.
							map.moveCamera( cameraUpdate );
							if ( hasCb ) {
								callback.onFinish();
							}
						}
					}
				}
				else if ( !mpLocations.isEmpty() ) {
					// A single result goes to location selection with the same animation flag,
					// duration and callback.
					selectionCallbacks.selectLocation( mpLocations.get( 0 ), animateMapUpdate, true, true, 0.0f, animationDuration, callback, false );
				}
			}

			@Override
			public void onUpdateMapLocationsReady( @Nullable LatLngBounds b, @Nullable List<MPLocation> locations ) {
				// The arguments are ignored; the camera works from the search list captured when
				// displaySearchResults was called.
				ThreadManager.postToDefaultThread( new Runnable() {
					@Override
					public void run() {
						applyResult( mapState, ctx, userCallback, readyListener, mpLocations, camera, padding, animateMapUpdate, animationDuration  );
					}
				} );
			}
		};

		// The thread only checks context and map, then posts selectAfterSearch to the default
		// thread.
		searchThread = ThreadManager.newThread( 	new Runnable() {
			@Override public void run() {

				// Display the search result on the Google map
				displayLocations( mpLocations, ready );
			}
		} );

		searchThread.start();

		return true;
	}

	private void selectAfterSearch(
			final List<MPLocation> mpLocations,
			final MapPositionState mapState,
			final OnUpdateMapLocationsReady ready ) {

		int nLocations = mpLocations.size();
		boolean deselect;

		// The selection survives only when preserveSelection is set, exactly one result came back
		// and it has the selected location's id; every other case deselects.
		if ( mapState.selectedLocation != null && preserveSelection && nLocations == 1 ) {
			// Selecting the same Location in the updated data set
			MPLocation l = mpLocations.get( 0 );
			deselect = mapState.selectedLocation.locationId != l.locationId;
		}
		else {
			deselect = true;
		}

		if ( deselect ) {
			selectionCallbacks.deselectLocation();
		}

		// State 6 makes later requestUpdate calls render against the search results. The results
		// themselves are drawn as update 8, whose pipeline fires the ready callback.
		setCurrentState( 6 );
		updateLocations( mpLocations, 8, ready );
	}


	/**
	 * <h4>INTERNAL</h4>
	 * Show the given search results on the map.
	 * @param mpLocations List of MPLocation objects to show.
	 * @param ready Callback for when the locations have been updated. It is invoked with {@code null}
	 *              values when there is no context or map.
	 */
	private void displayLocations(
			final List<MPLocation> mpLocations,
			final OnUpdateMapLocationsReady ready
	) {

		final Context ctx = stateCallbacks.getContext();
		final MapPositionState mapState = this.stateCallbacks.getMapState();

		if ( ctx == null || mapState.mapViewState.map == null ) {
			ready.onUpdateMapLocationsReady( null, null );
			return;
		}

		// Selection and the update are posted to the default thread instead of running on the
		// search thread.
		ThreadManager.postToDefaultThread( new Runnable() {
			@Override public void run() {
				selectAfterSearch( mpLocations, mapState, ready );
			}
		} );
	}

	/***
	 * INTERNAL
	 * Apply the pending location view changes to the map
	 */
	private void renderLocations( ReadyListener listener ) {

		GoogleMap map = this.stateCallbacks.getMapState().mapViewState.map;
		// Without a map or view the listener still fires, so the update queue keeps moving.
		if ( map == null || mapView == null ) {
			listener.onResult();
			return;
		}

		// Polygon styles are refreshed on every pass, before the cleanup set is read.
		updatePolygonStyles();

		SparseArray<MPLocation> toCleanUp = cleanupLocations;

		int size;
		// Each location is handled in order: polygon visibility, polygon creation, area icons,
		// then view flags. The set is cleared only after all of them.
		if ( ( size = toCleanUp.size() ) > 0 ) {
			for ( int ii = 0; ii < size; ii++ ) {
				MPLocation l = toCleanUp.valueAt( ii );
				if ( l == null ) continue;

				LocationView lv = l.locationView;
				if ( lv != null && lv.getActiveDisplayRule() != null ) {

					LocationDisplayRule dr = l.locationView.getActiveDisplayRule();
					PolygonDisplayRule pdr = dr.getPolygonDisplayRule();

					// A visible polygon rule shows the polygon. A displayed polygon without any
					// polygon rule is hidden, and its map polygon is removed and forgotten.
					if ( pdr != null && pdr.getIsVisible() ) {
						l.setPolygonVisible( true );
					}
					else if ( l.hasDisplayPolygon() && pdr == null ) {
						l.setPolygonVisible( false );
						if ( locationPolygons.get( l ) != null ) {
							locationPolygons.get( l ).remove();
							locationPolygons.remove( l );
						}
					}
				}

				// A map polygon is built only while none is stored for the location in
				// locationPolygons. The polygon rule comes from the location's own display rule
				// first, then from the applied view rule, and an empty default rule is used when
				// neither has one.
				if ( ( l.isLocationOfTypeArea() && !locationPolygons.containsKey( l ) ) || ( l.hasDisplayPolygon() && !locationPolygons.containsKey( l ) ) ) {

					if ( l.isLocationOfTypeArea() || l.hasDisplayPolygon() ) {

						DisplayRuleManager2 ruleManager = stateCallbacks.getDisplayRuleManager();
						LocationView v = l.locationView;

						if ( v == null ) continue;

						LocationDisplayRule lrule = v.appliedRule;
						DisplayRule drule = l.displayData.displayRule;

						if ( lrule != null ) {


							final PolygonDisplayRule pdr;

							if ( drule != null ) {
								pdr = drule.getPolygonDisplayRule();
							}
							else pdr = null;

							final PolygonDisplayRule polygonDisplayRule;

							if ( pdr == null && lrule.getPolygonDisplayRule() != null ) {
								polygonDisplayRule = lrule.getPolygonDisplayRule();
							}
							else polygonDisplayRule = pdr;

							final PolygonDisplayRule usePDR = (polygonDisplayRule == null) ? new PolygonDisplayRule() : polygonDisplayRule;
							// The chosen rule gets the applied view rule as owner and that rule's
							// polygon rule as parent.
							usePDR.ownerRule = lrule;
							usePDR.parentRule = lrule.getPolygonDisplayRule();


							// A location without a bound rule gets a new one bound to it; an
							// existing bound rule has its polygon rule replaced.
							LocationDisplayRule localRule = ruleManager.getRuleForLocation( l );
							if ( localRule == null ) {
								localRule = new LocationDisplayRule( l.locationKey, lrule, drule, l );
								ruleManager.bindRuleToLocation( localRule, l );
							}
							else {
								localRule.setPolygonDisplayRule( usePDR );
							}

							int fillColor = usePDR.getFillColorInt();
							int strokeColor = usePDR.getStrokeColorInt();
							float strokeWidth = usePDR.getStrokeWidth();


							final PolygonOptions options = new PolygonOptions();
							options.fillColor( fillColor );
							options.strokeColor( strokeColor );
							options.strokeWidth( strokeWidth );
							options.zIndex( 1300009 );
							options.visible( usePDR.getIsVisible() );

							Geometry g = l.getGeometry();
							// Only PolygonGeometry gets a polygon, built from the first path of
							// getGMSPath. It is added in a later default-thread task, so
							// locationPolygons lacks the location until that task runs.
							if( g instanceof PolygonGeometry ) {
								options.addAll( ((PolygonGeometry) g).getGMSPath().get(0) );
								ThreadManager.postToDefaultThread( ()-> addLocationPolygon( l, options ) );
							}
						}
					}
				}
				else if ( l.isLocationOfTypeArea() && !l.outlinePoints.isEmpty() ) {
					if ( l.locationView != null && l.locationView.marker != null ) {
						Bitmap bitmap = l.iconInfo.bitmap;
						if ( bitmap != null ) {
							l.locationView.label.descriptor = BitmapDescriptorFactory.fromBitmap( bitmap );
							MarkerIcons.applyToMarker( l.locationView.marker, l.locationView.label );
						}
					}
				}


				if ( (lv = l.locationView) == null ) continue;

				// Recycle the view
				if ( lv.hasFlag( 4096 ) ) {
					if ( lv.label != null ) {
						lv.label.bitmap = null;
						lv.label.options = null;
						lv.label = null;
					}
					lv.displayRule = null;
					lv.zIndex = -1;
					lv.appliedRule = null;
					lv.text = null;
					lv.removeMarker();

					l.locationView = null;
					continue;
				}

				// 1060 is 1024 + 32 + 4. This block first makes sure a marker exists, creating it
				// from the label's options and tagging it with the location id that
				// getLocationForMarker reads back.
				if ( lv.hasFlag( 1060 ) ) {
					Marker marker = lv.marker;
					if ( marker == null ) {
						MarkerIconState ms = lv.label;
						if ( ms == null ) continue;
						if ( ms.options == null ) ms.options = MarkerIcons.buildMarkerOptions( ms, l );
						MarkerOptions options = lv.label.options;
						// Without options or a position no marker is created, and the location is
						// skipped for this pass.
						if ( options == null || options.getPosition() == null ) continue;
						marker = map.addMarker( lv.label.options );
						marker.setTag( l.locationId );
						lv.marker = marker;
					}
					else if ( lv.hasFlag( 1024 ) ) {
						LatLng pos = l.getLatLng();
						int duration = l.animationDuration;
						if( duration > 0 ) {
							MarkerAnimator.animateMarker( marker, pos, duration );
						}
						else {
							marker.setPosition( pos );
						}
						lv.removeSuppressedFlags( 1024 );
					}
					if ( lv.hasFlag( 4 ) ) {
						// 0x24 is 36, i.e. bits 32 and 4. While bit 16 is clear the label icon is
						// re-applied. The applied rule then becomes the current rule, and its
						// displayRank becomes the z-index.
						if ( (lv.suppressedFlags & 0x24 ) != 0 ) {
							if ( (lv.suppressedFlags & 0x10) == 0 ) {
								if ( lv.marker != null && lv.label != null ) {
									MarkerIcons.applyToMarker( lv.marker, lv.label );
								}
							}
							lv.zIndex = ( lv.displayRule = lv.appliedRule ).displayRank;
							lv.appliedRule = null;

							lv.removeSuppressedFlags( 36 );

							LocationDisplayRule dr = lv.displayRule;
							if ( dr != null && dr.hasIconTint() ) {
								lv.addRuntimeStatus( 6 );
							}
							else {
								lv.addRuntimeStatus( 10 );
							}
						}
					}

					// 52 is 32 + 16 + 4, cleared once the marker block is done.
					lv.removeSuppressedFlags( 52 );
				}

				if ( lv.hasFlag( 64 ) ) lv.removeMarker();
				if ( lv.hasFlag( 2 ) ) {
					lv.setAlphaFromRule( lv.pendingAlpha );
					lv.removeSuppressedFlags( 2 );
				}
				if ( lv.hasFlag( 8192 ) ) {
					// Flag 8192 passes bit 4 of visibilityFlags as both arguments. Flag 1 below
					// uses bit 1 and calls updateMarkerVisibility only when that bit or
					// isVisibleFlagSet is true.
					boolean markerVisibility = ( lv.visibilityFlags & 4 ) != 0;
					lv.updateMarkerState( markerVisibility, markerVisibility );
					lv.removeSuppressedFlags( 8192 );
				}
				if ( lv.hasFlag( 1 ) ) {
					boolean markerVisibility = ( lv.visibilityFlags & 1 ) != 0;
					boolean markerVisible = lv.isVisibleFlagSet();
					if ( markerVisibility || markerVisible ) {
						lv.updateMarkerVisibility( markerVisibility );
					}
					lv.removeSuppressedFlags( 1 );
				}
				if ( lv.hasFlag( 128 ) ) {
					lv.hideInfoWindow();
					lv.removeSuppressedFlags( 128 );
				}
				if ( lv.hasFlag( 256 ) ) {
					lv.showInfoWindow();
					lv.removeSuppressedFlags( 256 );
				}
				// Flag 512 re-shows an open info window only on the main thread; elsewhere
				// checkMainThread is called. Either way the flag is removed.
				if ( lv.hasFlag( 512 ) && lv.isInfoWindowShown() ) {
					if ( lv.marker != null ) {
						if ( ThreadManager.isMainThread() ) {
							lv.marker.showInfoWindow();
							lv.addRuntimeStatus( 32 );
						}
						else {
							Preconditions.checkMainThread();
						}
					}
					lv.removeSuppressedFlags( 512 );
				}
			}
		}

		// After the set is cleared, the listener hands control to processNextUpdate, which starts
		// the next queued update.
		cleanupLocations.clear();

		listener.onResult();
	}


	/**
	 * Internal method to add Polygons to the Google Map.
	 * @param location The MPLocation associated with the polygon.
	 * @param options The PolygonOptions.
	 */
	private void addLocationPolygon( MPLocation location, PolygonOptions options ) {
		GoogleMap map = this.stateCallbacks.getMapState().mapViewState.map;
		// Without a map the options are dropped and nothing is stored, so a later pass can build
		// the polygon again.
		if ( map != null ) {

			float area = location.getGeometryArea();

			Range<Integer> idRange = RegexPatterns.secondaryIdRange;
			int upper = idRange.getUpper();
			float lower = idRange.getLower();
			// The z-index comes from the geometry area within RegexPatterns.secondaryIdRange and
			// replaces the 1300009 set on the options. For a range 10..100 and area 25.4: (100 -
			// 25.4) % 10 = 4.6, plus 10 gives 14.6, which rounds to 15.
			int clampedZ = Math.round( ( upper - area ) % lower + lower );


			Polygon polygon = map.addPolygon( options );
			polygon.setZIndex( clampedZ );
			locationPolygons.put( location, polygon );
		}
	}

	final void showWatermark() {

		// Needs the watermark enabled (see initializeLocationCache), a map view and a context.
		// Inflation and margin updates then run on the default thread.
		if ( !stateCallbacks.getMapAttributes().watermarkEnabled ) return;

		if ( mapView == null ) return;

		Context ctx = stateCallbacks.getContext();
		if ( ctx == null ) return;

		ThreadManager.postToDefaultThread( () ->
				inflateWatermark( ctx )
		);
	}

}

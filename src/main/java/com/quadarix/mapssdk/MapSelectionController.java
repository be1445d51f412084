/*
 * Keeps the map's selection, its highlight polygon, and the venue, building and floor at the
 * camera target in step with each other. Methods reread the shared MapPositionState from
 * stateCallbacks on every call, so changes made elsewhere are seen. selectLocation stores the
 * selection and notifies the listener, resets the highlight, switches floor, may shift the camera
 * target so the marker lands inside the view, and sets the selected flag from the camera callback.
 * selectFloor starts a venue lookup whose answer reaches handleVenueAtCameraTarget, which picks
 * the nearest building in view for setBuildingAtCameraTarget.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

final class MapSelectionController
{
    /**
     * Source of the map state, map attributes and display rules; it is read on each use rather
     * than copied.
     */
    StateCallbacks stateCallbacks;

    private MapCallbacks mapCallbacks;

    private ListenerCallbacks listenerCallbacks;

    /**
     * Holds the building whose floors are offered and the current z-index. It is built from the
     * map state and replaced only in setBuildingAtCameraTarget when the building differs.
     */
    @NonNull
    FloorSelectorController buildingState;
    /**
     * Bound once to handleVenueAtCameraTarget, so every venue lookup reuses this one listener
     * instance.
     */
    final OnVenueFoundAtCameraTargetListener venueFoundListener = this::handleVenueAtCameraTarget;
    // graphical highlight for selected polygon
    private PolygonOptions polygonOptions;  // e.g colors zIndex, strokeWidth
    /**
     * Polygon drawn for the selection, or null when none is shown. Shape or style changes remove
     * it and add a new one from options.
     */
    Polygon highlightPolygon;

    /**
     * buildingState is built first from the map state. polygonOptions takes its colors and stroke
     * width from the style, with a fixed high zIndex so the highlight draws above shapes with
     * lower zIndex.
     */
    MapSelectionController( final StateCallbacks stateCallbacks, final MapCallbacks mapCallbacks, final ListenerCallbacks listenerCallbacks )
    {
        this.buildingState = new FloorSelectorController( stateCallbacks.getMapState( ) );
        this.stateCallbacks = stateCallbacks;
        this.mapCallbacks = mapCallbacks;
        this.listenerCallbacks = listenerCallbacks;
        SelectionState config = stateCallbacks.getMapAttributes( ).mapStyle;
        polygonOptions = new PolygonOptions( ).fillColor( config.poiId ).strokeColor( config.fillColor ).strokeWidth( config.strokeWidth ).zIndex( 1.30001E06F );
    }

    // Always reads the latest selection from the map state
    private MPLocation getSelectedLocation( )
    {
        return this.stateCallbacks.getMapState( ).selectedLocation;
    }

    // clear selection
    @UiThread
    private boolean clearSelection( )
    {
        // Returns true only when a selection existed, so callers know whether a refresh is needed.
        // The map state is cleared before the location's own flag, and type 1 then removes the
        // polygon.
        final MapPositionState mapPositionState = stateCallbacks.getMapState( );
        final MPLocation current = mapPositionState.selectedLocation;
        if ( current != null ) {
            mapPositionState.setSelectedLocation( ( MPLocation ) null );
            current.setSelectedState( false, false );
            updateHighlightPolygon( 1 );
            return true;
        }
        return false;
    }

    private void updateVenueAtCameraTarget( )
    {
        // Does nothing until the SDK is ready, buildings are loaded, markers may be updated and a
        // map exists. The answer comes back through venueFoundListener.
        if ( !QuadaRix.isReady( ) ) {
            return;
        }
        final BuildingCollection buildingCollection = QuadaRix.peekInstance( ).getLoadedBuildings( );
        final MapPositionState mapPositionState = stateCallbacks.getMapState( );
        if ( mapCallbacks.canUpdateMarkersOnTheMap( ) && buildingCollection != null ) {

            if ( mapPositionState.mapViewState.map != null ) {
                mapCallbacks.getCurrentVenueAtCameraTarget( venueFoundListener );
            }
        }
    }

    final void clearSelectionAndRefresh( )
    {
        // refreshMap runs only when clearSelection actually removed a selection.
        if ( clearSelection( ) ) {
            mapCallbacks.refreshMap( 2048 );
        }
    }

    // updateType 0 and 1 drop the current highlight, 2 rebuilds the polygon style, 3 only updates the visibility
    @UiThread
    final void updateHighlightPolygon( int updateType )
    {

        MapPositionState mapPositionState = stateCallbacks.getMapState( );
        MapControlState mapControlState = stateCallbacks.getMapAttributes( );
        // Without a map there is nothing to show, hide or remove, so every update type is ignored.
        if ( mapPositionState.mapViewState.map == null ) {
            return;
        }

        // With highlighting turned off in the style, an existing polygon is removed here. The
        // method then stops below, before any redraw.
        if ( !mapControlState.mapStyle.selectable && highlightPolygon != null ) {
            highlightPolygon.remove( );
            highlightPolygon = null;
        }
        else if ( highlightPolygon != null ) {
            // Visibility of an existing polygon follows the zoom. Example: with style zoom 18, a
            // camera at zoom 17 hides the polygon and returns before the update type is applied.
            // At zoom 18 a hidden polygon is shown again, but only if the selection is on the
            // current floor.
            boolean visible = highlightPolygon.isVisible( );

            boolean zOk = mapPositionState.mapViewState.getZoom( ) >= stateCallbacks.getMapAttributes( ).mapStyle.zoom;
            // fOk gates only showing the polygon, never hiding it.
            boolean fOk = getSelectedLocation( ) != null && mapPositionState.currentFloor == getSelectedLocation( ).getFloor( );

            if ( !visible && zOk && fOk ) {
                highlightPolygon.setVisible( true );
            }
            else if ( visible && !zOk ) {
                highlightPolygon.setVisible( false );
                return;
            }
        }

        // Values other than 0 to 3 fall through with the polygon kept, so they redraw the current
        // shape with the stored style, like type 2 without refreshing it.
        switch ( updateType ) {
            case 0:
            case 1:
                if ( highlightPolygon != null ) {
                    highlightPolygon.remove( );
                    highlightPolygon = null;
                }
                break;

            case 2:
                polygonOptions = new PolygonOptions( ).fillColor( mapControlState.mapStyle.poiId ).strokeColor( mapControlState.mapStyle.fillColor ).strokeWidth( mapControlState.mapStyle.strokeWidth ).zIndex( 1.30001E06F );
                break;

            case 3:
                return;
        }

        if ( !mapControlState.mapStyle.selectable ) return;

        if ( getSelectedLocation( ) != null ) {
            Geometry geometry = getSelectedLocation( ).getGeometry( );

            // 4 marks a polygon geometry
            if ( geometry.iType == 4 ) {

                // Options are copied field by field so points added below never land in the stored
                // polygonOptions. Visibility here depends on zoom only; the floor is not checked.
                PolygonOptions opt = new PolygonOptions( ).fillColor( polygonOptions.getFillColor( ) ).strokeColor( polygonOptions.getStrokeColor( ) ).strokeWidth( polygonOptions.getStrokeWidth( ) ).zIndex( polygonOptions.getZIndex( ) ).visible( ( mapPositionState.mapViewState.getZoom( ) >= stateCallbacks.getMapAttributes( ).mapStyle.zoom ? true : false ) );

                if ( highlightPolygon == null ) {
                    // The first face of the geometry path becomes the outline and every later face
                    // becomes a hole. Example: faces [outer, courtyard] give one outline with one
                    // hole.
                    List<List<LatLng>> polygonFaces = ( ( PolygonGeometry ) geometry ).getGMSPath( );

                    for ( int i = 0, len = polygonFaces.size( ); i < len; i++ ) {
                        if ( i == 0 ) {
                            opt.addAll( polygonFaces.get( i ) );
                        }
                        else {
                            opt.addHole( polygonFaces.get( i ) );
                        }
                    }
                }
                else {
                    // An existing polygon keeps its points and holes, so a style change redraws
                    // the same shape. The old polygon is removed before its replacement is added.
                    opt.addAll( highlightPolygon.getPoints( ) );

                    List<List<LatLng>> holes = highlightPolygon.getHoles( );
                    if ( holes != null && !holes.isEmpty( ) ) {
                        for ( List<LatLng> l : holes ) {
                            opt.addHole( l );
                        }
                    }
                    highlightPolygon.remove( );
                }

                highlightPolygon = mapPositionState.mapViewState.map.addPolygon( opt );
            }
        }
    }

    @UiThread
    final void selectFloor( int index )
    {
        // An index that no loaded building has is ignored.
        if ( !isFloorInAnyBuilding( index ) ) return;

        final MapPositionState mapPositionState = stateCallbacks.getMapState( );

        buildingState.setZIndex( index, true );

        updateVenueAtCameraTarget( );
        mapCallbacks.updateVisibilityOfSelection( );

        // Tile floors switch only when the overlay manager is initialized and a map exists, using
        // the map state's current floor.
        if ( TileOverlayManager.initialized && mapPositionState.mapViewState.map != null ) {
            TileOverlayManager.getInstance( ).showFloor( mapPositionState.currentFloor );
        }
    }

    private static boolean isFloorInAnyBuilding( int index )
    {
        // Any index is accepted when no building data is available; otherwise the search stops at
        // the first building that has the index.
        BuildingCollection bc = QuadaRix.getBuildings( );
        if ( bc == null || bc.buildings.isEmpty( ) )
            return true;

        boolean isInAnyBuildings = false;
        for ( Building b : bc.buildings )
        {
            isInAnyBuildings = b.hasFloorIndex( index );
            if ( isInAnyBuildings ) break;
        }

        return isInAnyBuildings;
    }

    private void handleVenueAtCameraTarget( Venue venue )
    {
        // A missing venue and a missing current venue map to the same placeholder id. Two nulls
        // therefore count as no change, while moving between a venue and none counts as one.
        boolean foundVenue = venue != null;
        String newVenueId = foundVenue ? venue.getId( ) : "";

        MapPositionState mapPositionState = stateCallbacks.getMapState( );

        String currentVenueId = mapPositionState.currentVenue == null ? "" : mapPositionState.currentVenue.getId( );

        // update current venue if it has changed
        boolean isNewVenue = !newVenueId.equals( currentVenueId );
        if ( isNewVenue ) {
            String oldVenueId = mapPositionState.currentVenue == null ? "" : mapPositionState.currentVenue.getId( );

            // The overlay manager and the map state take the new venue, which may be null, before
            // the venue listener runs.
            TileOverlayManager.getInstance( ).venue = venue;
            mapPositionState.currentVenue = venue;

            // check if the venue really did change before calling the event listener.
            if ( !newVenueId.equals( oldVenueId ) ) {
                if ( mapPositionState.mapControl.listeners.venueFoundListener != null ) {
                    mapPositionState.mapControl.listeners.venueFoundListener.onVenueFoundAtCameraTargetListener( venue );
                }
            }
        }

        // request for any available buildings at the camera position
        if ( foundVenue ) {
            // The building is the one closest to the camera target among the loaded buildings
            // inside the visible bounds. With no loaded buildings, no bounds or none inside them,
            // null is passed on and the current building is cleared.
            final OnBuildingFoundAtCameraTargetListener listener = this::setBuildingAtCameraTarget;
            Building foundBuilding = null;
            GoogleMap map = stateCallbacks.getMapState( ).mapViewState.map;
            final Projection proj = map.getProjection( );
            final LatLngBounds bounds = proj.getVisibleRegion( ).latLngBounds;
            final LatLng target = map.getCameraPosition( ).target;

            final BuildingCollection loadedBuildings = QuadaRix.peekInstance( ).getLoadedBuildings( );
            if ( loadedBuildings != null && bounds != null ) {
                List<Building> buildings = loadedBuildings.getBuildingsInBounds( bounds );
                if ( buildings != null && !buildings.isEmpty( ) ) {
                    // notify the nearest building
                    foundBuilding = BuildingCollection.getBuildingClosestToCameraTarget( target, buildings );
                }
            }
            listener.onBuildingFoundAtCameraTargetListener( foundBuilding );
        }
        else {
            // Without a venue, the building at the camera target is cleared too.
            setBuildingAtCameraTarget( null );
        }
    }

    private void setBuildingAtCameraTarget( @Nullable Building building )
    {
        MapPositionState mapPositionState = stateCallbacks.getMapState( );

        // Ids are compared ignoring case, and a null building takes the same placeholder id as a
        // missing current building.
        String newBuildingId = building == null ? "" : building.getId( );
        String currentBuildingId = mapPositionState.currentBuilding == null ? "" : mapPositionState.currentBuilding.getId( );

        if ( !newBuildingId.equalsIgnoreCase( currentBuildingId ) ) {
            // buildingState is checked on its own because it may already hold this building while
            // the map state does not. The floor list and floor selection are rebuilt only when it
            // differs.
            FloorSelectorController fsc = this.buildingState;
            newBuildingId = building == null
                            ? ""
                            : building.getId( );
            String oldBuildingId = fsc.building == null ? "" : fsc.building.getId( );
            fsc.building = building;
            // only update the floor states if the building has changed
            if ( !newBuildingId.equalsIgnoreCase( oldBuildingId ) ) {
                fsc.updateFloorList( building );
                fsc.selectFloor( building );
            }
            // The map state gets the building whenever it differed from the map state's own one.
            mapPositionState.setBuilding( building );
        }
    }

    /**
     * Selects a location, moves the camera to it, and marks it selected once the move ends. An
     * explicit zoom above 0 wins. Otherwise useZoom takes the display rule's zoom-on level, or 21
     * without a rule, and with useZoom false zoomLvl is 0.
     */
    final void selectLocation( @Nullable final MPLocation location,
            boolean animate, final boolean useZoom,
            final boolean markerUpdate, final float zoom, @IntRange( from = 0 )
            int duration,
            @Nullable final GoogleMap.CancelableCallback callerCallback,
            boolean isNavigationLocation )
    {
        // The thread check runs before any state is touched.
        Preconditions.checkMainThread( );

        final MapPositionState mapPositionState = stateCallbacks.getMapState( );

        // The selection and the listener run before the map check, so they happen even when there
        // is no map.
        mapPositionState.setSelectedLocation( location );
        final OnLocationSelectedListener l = listenerCallbacks.getOnLocationSelectedListener( );
        if ( l != null ) {
            l.onLocationSelected( location );
        }

        if ( mapPositionState.mapViewState.map == null ) return;

        LocationDisplayRule rule = stateCallbacks.getDisplayRuleManager( ).getRuleByName( location.getType( ) );

        // Example: a rule level of 19 with zoom 0 and useZoom true gives 19; zoom 17.5 gives 17.5.
        // Zoom 0 with useZoom false gives 0, so the camera call below always gets 0 as its zoom.
        float zoomLvl = rule != null ? rule.getZoomLevelOn( ) : 21.f;
        if ( zoom > 0 ) {
            zoomLvl = zoom;
        }
        else if ( !useZoom ) {
            zoomLvl = 0;
        }

        // update highlight information before doing any expansive calculations
        updateHighlightPolygon( 0 );

        // update Floor
        if ( !( buildingState.getCurrentZIndex( ) == location.floorIndex ) ) {
            // The floor changes only when the location is on a z-index other than the current one.
            selectFloor( location.floorIndex );
        }

        // point is the camera target. The navigation branch may move it, or set it to null to skip
        // the camera move.
        Point point = location.getPositionPoint( );

        // move the target point so that the location's marker ends up inside the visible map area
        if ( isNavigationLocation ) {
            location.isLocationOfTypeVenue( );
            location.isLocationOfTypeBuilding( );
            location.isLocationOfTypeFloor( );
            LocationView lView = location.locationView;
            // The adjustment needs a visible marker view with a screen point. Without one, the
            // camera goes to the location's own position.
            if ( lView != null && lView.isVisibleFlagSet( ) ) {
                android.graphics.Point pixels = lView.screenPoint;
                if ( pixels != null ) {
                    int ax = pixels.x;
                    int ay = pixels.y;

                    View mapV = mapCallbacks.getView( );
                    int maxX = mapV.getWidth( );
                    int maxY = mapV.getHeight( );

                    // Screen points that isWithinMargin accepts with an 80 dp margin need no
                    // camera move, so point becomes null and only the callback runs.
                    if ( !MathUtil.isWithinMargin( ax, ay, maxX, maxY, DensityHelper.dpToPx( 80 ) ) ) {
                        MarkerIconState scr = lView.label;
                        if ( scr != null ) {
                            Bitmap centered = scr.overlayBitmap;
                            float pivotX = .5f;
                            int sprW;
                            int sprH;
                            float pivotY;
                            // A centered overlay bitmap pivots at its middle; otherwise the label
                            // bitmap's anchor is used.
                            if ( centered != null ) {
                                sprW = centered.getWidth( );
                                sprH = centered.getHeight( );
                                pivotY = .5f;
                            }
                            else {
                                Bitmap bitmap = scr.bitmap;
                                sprW = bitmap.getWidth( );
                                sprH = bitmap.getHeight( );
                                pivotX = scr.anchorX;
                                pivotY = scr.anchorY;
                            }
                            // Example: a 40x60 icon anchored at (0.5, 1.0) gives a pivot of 20,60.
                            // A marker at screen (100,200) then spans left 80, right 120, top 140
                            // and bottom 200.
                            int pw = (int) ( pivotX * sprW );
                            int ph = (int) ( pivotY * sprH );

                            // marker bounds on screen, shifted by the icon's pivot
                            int markerLeft = ax - pw;
                            int markerRight = sprW - pw + ax;
                            int markerTop = ay - ph;
                            int markerBottom = sprH - ph + ay;

                            // leave some padding in case user wants to pan
                            int px = DensityHelper.dpToPx( 60 );
                            int py = DensityHelper.dpToPx( 60 );

                            // Each edge is tested against a 60 dp inset of the map view. Negative
                            // left or top, or positive right or bottom, means the marker crosses
                            // that inset by that many pixels.
                            int leftTLoc = markerLeft - px;
                            int topTLoc = markerTop - py;

                            int rightTLoc = markerRight - ( maxX - px );
                            int bottomTLoc = markerBottom - ( maxY - px );

                            boolean left = leftTLoc < 0;
                            boolean top = topTLoc < 0;
                            boolean right = rightTLoc > 0;
                            boolean bottom = bottomTLoc > 0;

                            if ( left || top || right || bottom ) {
                                Projection proj = stateCallbacks.getMapState( ).mapViewState.map.getProjection( );

                                // The shift runs along the line from the marker to the view
                                // center. Example: in a 1000x800 view, a marker at (50,400) that
                                // is 30 px past the left inset only gives v = (30,0); after
                                // negating, the target becomes screen (470,400).
                                int midX = maxX >> 1;
                                int midY = maxY >> 1;
                                float lRx = midX - ax;
                                float lRy = midY - ay;

                                // center floor fix, prevents out of screen left/right
                                boolean hFix = !left && !right;
                                // lRatio turns an x shift into the matching y shift on the
                                // marker-to-center line, and lRatioH turns y into x.
                                float lRatio = lRy / lRx;
                                float lRatioH = lRx / lRy;
                                Vector2D v;
                                if ( !top && !bottom ) {
                                    float dx = left ? -leftTLoc : -rightTLoc;
                                    v = new Vector2D( dx, lRatio * dx );
                                }
                                else if ( hFix ) {
                                    float dy = top ? -topTLoc : -bottomTLoc;
                                    v = new Vector2D( lRatioH * dy, dy );
                                }
                                else if ( top ) {
                                    float dx = left ? -leftTLoc : -rightTLoc;
                                    float dxY = lRatio * dx;
                                    float dy = -topTLoc;
                                    float dyX = lRatioH * dy;
                                    v = new Vector2D( Math.abs( dx ) > Math.abs( dyX ) ? dx : dyX,
                                            Math.abs( dxY ) > Math.abs( dy ) ? dxY : dy );
                                }
                                else {
                                    float dx = left ? -leftTLoc : -rightTLoc;
                                    float dxY = lRatio * dx;
                                    float dy = -bottomTLoc;
                                    float dyX = lRatioH * dy;
                                    v = new Vector2D( Math.abs( dx ) > Math.abs( dyX ) ? dx : dyX,
                                            Math.abs( dxY ) > Math.abs( dy ) ? dxY : dy );
                                }
                                // Moving the target one way moves the marker the other way on
                                // screen, so the needed marker shift is reversed.
                                v.negate( ); // negate the direction of vector

                                // The shifted screen point is projected back to a LatLng for the
                                // camera target, and the animation duration is forced to 400.
                                point.setLatLng( proj.fromScreenLocation( new android.graphics.Point( (int) ( midX + v.x ), (int) ( midY + v.y ) ) ) );
                                duration = 400;
                            }
                            else {
                                point = null;
                            }
                        }
                    }
                    else {
                        point = null;
                    }
                }
            }
        }

        // marks the location as selected once the camera has moved
        final GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback( )
        {
            @NonNull
            final MPLocation selectedLocation;

            @Nullable
            final GoogleMap.CancelableCallback callback;


            {
                selectedLocation = location;
                this.callback = callerCallback;
            }

            private void notifyFinished( boolean finished )
            {
                // On both finish and cancel, the location is marked selected only if the map still
                // shows its floor, with markerUpdate passed through.
                if ( stateCallbacks.getMapState( ).currentFloor == location.floorIndex ) {
                    selectedLocation.setSelectedState( true, markerUpdate );
                }

                // The caller's callback, if any, then gets the matching onFinish or onCancel.
                if ( finished ) {
                    if ( callback != null ) {
                        callback.onFinish( );
                    }
                }
                else {
                    if ( callback != null ) {
                        callback.onCancel( );
                    }
                }
            }

            @Override
            public final void onCancel( )
            {
                notifyFinished( false );
            }

            @Override
            public final void onFinish( )
            {
                notifyFinished( true );
            }
        };

        // With no target the callback finishes at once, so the selected flag and the caller's
        // onFinish still happen without a camera move. The zoom argument is zoomLvl only when the
        // camera is zoomed out below it; otherwise it is 0.
        if ( point != null ) {
            CameraHelper.moveCameraTo( mapPositionState.mapViewState.map, mapCallbacks.getMapCameraCurrentPosition( ), point, animate, mapPositionState.mapViewState.getZoom( ) < zoomLvl ? zoomLvl : 0, duration, callback );
        }
        else {
            callback.onFinish( );
        }
    }
}

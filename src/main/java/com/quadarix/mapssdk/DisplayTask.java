/*
 * Runs once per update and writes its results straight into the controller's shared maps and
 * visible list. cancel may come from another thread; run checks the flag before it starts and
 * before each candidate. A stopped run only sets isDone and skips both the callback and onDone.
 * Each return from run sets isDone.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One update of the locations shown on the map, run on the location thread: the given locations
 * (or, without them, those in the visible area on the current floor) get a view with their display
 * rule applied and a wanted visibility (rule visible at the zoom, and on the current floor unless
 * outside buildings); locations shown before but not now are hidden. Every changed view is queued
 * for the controller's next render, then the callback and onDone run.
 */
final class DisplayTask implements Runnable
{
    final int updateType;
    /**
     * Set true when run returns, whether it finished or was cancelled; atomic so another thread
     * reading it sees the change.
     */
    final AtomicBoolean isDone = new AtomicBoolean( false );

    @Nullable
    private final List<MPLocation> locations;
    @Nullable
    private final OnUpdateMapLocationsReady callback;
    @NonNull
    private final Runnable onDone;
    @NonNull
    private final StateCallbacks stateCallbacks;
    @NonNull
    private final DisplayRuleManager2 displayRules;
    @NonNull
    private final MPLocationClusteringEngine clusteringEngine;
    @NonNull
    private final MapLocationController controller;
    /**
     * Written by cancel and read by run between locations, so a cancel from another thread takes
     * effect at the next candidate.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean( false );

    DisplayTask( @Nullable List<MPLocation> locations, int updateType, @Nullable OnUpdateMapLocationsReady callback, @NonNull Runnable onDone,
                 @NonNull StateCallbacks stateCallbacks, @NonNull DisplayRuleManager2 displayRules,
                 @NonNull MPLocationClusteringEngine clusteringEngine, @NonNull MapLocationController controller )
    {
        this.locations = locations;
        this.updateType = updateType;
        this.callback = callback;
        this.onDone = onDone;
        this.stateCallbacks = stateCallbacks;
        this.displayRules = displayRules;
        this.clusteringEngine = clusteringEngine;
        this.controller = controller;
    }

    /**
     * Stops the task before its next location; a cancelled task reports nothing.
     */
    final void cancel()
    {
        cancelled.set( true );
        // Also sets the shared clustering engine's cancel flag, not only this task's.
        clusteringEngine.setCancelClustering( true );
    }

    @Override
    public void run()
    {
        // A task cancelled before it starts changes no state and never calls onDone.
        if ( cancelled.get() )
        {
            isDone.set( true );
            return;
        }
        controller.setRenderPhase( 1 );
        final MapPositionState mapState = stateCallbacks.getMapState();
        final float zoom = mapState.mapViewState.getZoom();
        final int floor = mapState.currentFloor;
        final LatLngBounds bounds = mapState.mapViewState.getVisibleBounds();

        // Given locations are used as they are, with no bounds or floor filter; only the fallback
        // query limits them by the visible area and floor.
        List<MPLocation> candidates = locations;
        if ( candidates == null )
        {
            QuadaRix mi = QuadaRix.peekInstance();
            // Without an SDK instance or visible bounds there are no candidates, so the loop below
            // does nothing and the later pass hides whatever was visible before.
            candidates = ( mi != null && bounds != null ) ? mi.getLocationsOverlappingRect( new MapExtend( bounds ), floor ) : new ArrayList<>( 0 );
        }

        final Set<Integer> shown = new HashSet<>();
        final List<MPLocation> nowVisible = new ArrayList<>();
        for ( MPLocation location : candidates )
        {
            if ( cancelled.get() )
            {
                isDone.set( true );
                return;
            }
            LocationDisplayRule rule = displayRules.getRuleForLocation( location );
            // A location with no rule of its own falls back to the default rule, which must not be
            // null because isVisibleAtZoom is called on it.
            if ( rule == null )
            {
                rule = displayRules.getDefaultRule();
            }
            // Example: at zoom 18 with current floor 2, a location inside a building on floor 1 is
            // hidden even if its rule shows it at 18; a location outside any building ignores the
            // floor.
            boolean visible = rule.isVisibleAtZoom( zoom ) && ( !location.isInsideABuilding() || location.getFloor() == floor );
            LocationView view = location.locationView;
            // A view is made and given the rule only the first time; later runs reuse it and do
            // not reapply the rule.
            if ( view == null )
            {
                view = new LocationView( location );
                location.locationView = view;
                view.applyRuleToLocation( rule, location, true );
            }
            view.setAlpha( (byte) ( visible ? 100 : 0 ) );
            view.setVisibilityFlag( visible );
            // Every candidate is queued, shown or not, so hidden ones are updated at the next
            // render too.
            queue( location, view );
            if ( visible )
            {
                shown.add( location.locationId );
                nowVisible.add( location );
                controller.locationsById.put( location.locationId, location );
            }
            else
            {
                controller.locationsById.remove( location.locationId );
            }
        }
        // Anything visible after the last run but not shown now is hidden and queued; a previous
        // location with no view is skipped.
        for ( MPLocation previous : controller.visibleLocations )
        {
            LocationView view = previous.locationView;
            if ( !shown.contains( previous.locationId ) && view != null )
            {
                view.setVisibilityFlag( false );
                controller.locationsById.remove( previous.locationId );
                queue( previous, view );
            }
        }
        // The visible list is replaced only after the pass above, which needs its previous
        // contents.
        controller.visibleLocations.clear();
        controller.visibleLocations.addAll( nowVisible );

        controller.setRenderPhase( 3 );
        isDone.set( true );
        if ( callback != null )
        {
            // bounds may be null here when the map state has no visible area.
            callback.onUpdateMapLocationsReady( bounds, nowVisible );
        }
        onDone.run();
    }

    private void queue( @NonNull MPLocation location, @NonNull LocationView view )
    {
        // cleanupLocations keeps the latest location per id. displayStates keeps the first entry
        // per id, numbered by the map's size before the put, so queuing an id twice adds nothing.
        // Example: with 3 entries, a new id gets 3.
        controller.cleanupLocations.put( location.locationId, location );
        if ( controller.displayStates.get( location.locationId ) == null )
        {
            controller.displayStates.put( location.locationId, new LocationViewEntry( view, controller.displayStates.size() ) );
        }
    }
}

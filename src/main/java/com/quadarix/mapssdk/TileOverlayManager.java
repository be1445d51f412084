/*
 * Shows a venue's indoor tiles on a Google map, with one tile overlay per floor. The overlays are
 * built on demand from an IndoorTileProvider per floor, and only the current floor's overlay is
 * kept visible. Changing the map style removes all overlays and providers, deletes the stored
 * tiles of the replaced style when it was not the default, and draws the current floor again.
 * getInstance throws until initialized is true.
 */
package com.quadarix.mapssdk;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.File;

final class TileOverlayManager {

    static boolean initialized;
    static TileOverlayManager instance;

    /**
     * Keyed by floor number; each overlay's zIndex is its floor, so a higher floor draws above a
     * lower one.
     */
    SparseArray<TileOverlay> overlays = new SparseArray<>();
    SparseArray<IndoorTileProvider> tileProviders = new SparseArray<>();

    @Nullable
    TileOverlay currentOverlay;

    private int  currentFloor;

    Venue    venue;
    MapStyle mapStyle;
    private boolean       isDefaultStyle;

    private TileSize          tileSize = TileSize.X2;
    TileCacheStrategy         cacheStrategy = TileCacheStrategy.PERSISTENT;
    String                    baseDirectory;
    private String            styleFolder = null;
    boolean                   fadeIn = true;

    GoogleMap googleMap;

    @NonNull
    static TileOverlayManager getInstance() {

        if (!initialized) {
            throw new IllegalStateException("MPTileManager not initialized");
        }
        return instance;
    }

    @NonNull
    private IndoorTileProvider getTileProvider(int floor) {
        // One provider per floor, created with the style folder and default flag current at that
        // moment and reused until clearOverlays empties the cache.
        if (tileProviders.get(floor) == null) {
            String tilesUrl = venue.getTilesUrl();
            String folder = mapStyle.getFolder();
            IndoorTileProvider tileProvider = new IndoorTileProvider(baseDirectory,
                    tilesUrl, folder, floor, tileSize, isDefaultStyle);
            tileProviders.append(floor, tileProvider);
        }
        return tileProviders.get(floor);
    }

    @Nullable
    private TileOverlay getOverlay(int floor) {
        return overlays.get(floor);
    }

    @NonNull
    private TileOverlay addOverlay(IndoorTileProvider tileProvider, int floor) {

        TileOverlayOptions tileOverlayOptions =
            new TileOverlayOptions()
                .tileProvider(tileProvider)
                .zIndex(floor)
                .fadeIn(fadeIn);

        return googleMap.addTileOverlay(tileOverlayOptions);
    }

    private void clearOverlays() {
        for (int i = 0; i < overlays.size(); i++) {
            TileOverlay tileOverlay = overlays.valueAt(i);
            // Each overlay's tile cache is cleared before it is removed from the map.
            tileOverlay.clearTileCache();
            tileOverlay.remove();
        }
        overlays.clear();
        tileProviders.clear();
        currentOverlay = null;

        if(styleFolder != null) {
            // The folder of the replaced style, with '/' turned into '_', is deleted: a folder
            // "a/b" maps to baseDirectory/tiles/a_b.
            String styleRoot = baseDirectory + File.separator + "tiles" + File.separator + styleFolder.replace('/', '_');
            FileManager.getInstance().clearFolder(styleRoot);
        }

        // currentOverlay is now null, so showFloor builds a fresh overlay for the same floor with
        // the new style.
        showFloor(currentFloor);
    }

    final void showFloor(int floor) {
        // Same floor already shown
        if (floor == currentFloor && currentOverlay != null) {
            currentOverlay.setVisible(true);
            return;
        }
        // Don't update overlays if we don't have the venue
        if (venue == null) {
            return;
        }

        // Store the previous overlay
        TileOverlay previousOverlay = currentOverlay;

        // Set the new current floor before we try to add an overlay
        currentFloor = floor;

        // Handle the situation when mapStyle is null
        if (mapStyle == null) {
            if (venue.getDefaultMapStyle() == null) {
                return;
            }
            // Picks the default style, and through clearOverlays this re-enters showFloor and
            // creates the overlay for this floor. The getOverlay call below then finds that
            // overlay instead of adding a second one.
            setMapStyle(null);
        }

        // Create floor overlays
        TileOverlay overlay = getOverlay(floor);
        if (overlay == null) {

            IndoorTileProvider tileProvider = getTileProvider(floor);
            overlay = addOverlay(tileProvider, floor);
            overlays.append(floor, overlay);
        }

        // Hide the previous overlay and show the new one
        if(previousOverlay != null) {
            previousOverlay.setVisible(false);
        }
        overlay.setVisible(true);
        currentOverlay = overlay;
    }

    private boolean hasMapStyle(@NonNull MapStyle style) {
        if (venue != null) {
            return venue.getMapStyles().contains(style);
        }
        return false;
    }


    final void setMapStyle(@Nullable MapStyle style) {

        // Nothing to do if the map style hasn't changed
        if (mapStyle != null && mapStyle.equals(style)) {
            return;
        }

        // Automatically set the default style
        if ((style == null) && (venue != null) && venue.getDefaultMapStyle() != null) {
            isDefaultStyle = true;
            mapStyle = venue.getDefaultMapStyle();
        }

        // Apply the style. Only apply styles that are listed in the venue
        if (venue != null && style != null && hasMapStyle(style)) {
            isDefaultStyle = style.equals(venue.getDefaultMapStyle());
            if (mapStyle != null) {
                // Records the folder of the style being replaced, or null when that style was the
                // default, so clearOverlays deletes only stored tiles of a replaced non-default
                // style.
                styleFolder = venue.getDefaultMapStyle().equals(mapStyle) ? null : mapStyle.getFolder();
            }

            mapStyle = style;
        }

        clearOverlays();
    }
}

/*
 * Turns a map tap into a location selection when run as a Runnable. run maps the tapped coordinate
 * to a 48dp screen square and converts its corners back to a LatLng box. It then asks QuadaRix for
 * the locations overlapping that box and keeps those that are allowed, large enough and contain
 * the tap. The kept locations are sorted nearest first and offered to the optional map click
 * listener before the first one goes to selectionListener. All inputs are fixed at construction.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MapClickHandler implements Runnable
{
    @NonNull
    LatLng center;
    @NonNull
    Projection projection;
    @NonNull
    OnLocationSelectedListener selectionListener;
    Context context;
    int radius;
    SparseArray<MPLocation> allowedIds;
    OnMapClickListener mapClickListener;

    MapClickHandler(@NonNull LatLng center,
                    @NonNull Projection projection,
                    @NonNull OnLocationSelectedListener selectionListener,
                    Context context,
                    int radius,
                    SparseArray<MPLocation> allowedIds,
                    OnMapClickListener mapClickListener)
    {
        this.center = center;
        this.projection = projection;
        this.selectionListener = selectionListener;
        this.context = context;
        this.radius = radius;
        this.allowedIds = allowedIds;
        this.mapClickListener = mapClickListener;
    }

    /**
     * Puts locations that contain the tap before those that do not, then sorts by ascending
     * distance from the tap. Each geometry must be a MultiPolygonGeometry or a PolygonGeometry,
     * because any other type fails the cast.
     */
    private int compareLocations(final MPLocation first, final MPLocation second)
    {
        Geometry fGeom = first.getGeometry();
        Geometry sGeom = second.getGeometry();
        boolean fg = fGeom.isInside(this.center);
        boolean sg = sGeom.isInside(this.center);

        if (fg != sg)
        {
            return fg ? -1 : 1;
        }
        else
        {
            float d1 = (fGeom instanceof MultiPolygonGeometry ?
                    ((MultiPolygonGeometry) fGeom).distanceTo(this.center) :
                    ((PolygonGeometry) fGeom).distanceTo(
                    this.center));
            float d2 = (sGeom instanceof MultiPolygonGeometry ?
                    ((MultiPolygonGeometry) sGeom).distanceTo(this.center) :
                    ((PolygonGeometry) sGeom).distanceTo(
                    this.center));
            return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
        }
    }

    @Override
    public final void run()
    {
        if (this.context == null)
            return;

        android.graphics.Point clickPoint = this.projection.toScreenLocation(this.center);
        // Half the side of the 48dp selection square around the click point.
        int halfMargin = DensityHelper.dpToPx(48) >> 1;
        // Screen y grows downward, so the northeast corner lies right and up; e.g. a click at
        // (200,300) with halfMargin 72 gives corners (272,228) and (128,372).
        android.graphics.Point northeastPoint = new android.graphics.Point(clickPoint.x + halfMargin, clickPoint.y - halfMargin);
        android.graphics.Point southwestPoint = new android.graphics.Point(clickPoint.x - halfMargin, clickPoint.y + halfMargin);
        LatLng northeast = this.projection.fromScreenLocation(northeastPoint);
        LatLng southwest = this.projection.fromScreenLocation(southwestPoint);

        // If either corner cannot be projected, neither listener is called.
        if (northeast != null && southwest != null)
        {
            MapExtend selectionBounds = new MapExtend(southwest, northeast);
            List<MPLocation> locations = QuadaRix.getInstance().getLocationsOverlappingRect(
                    selectionBounds,
                    radius);
            // Only locations larger than this share of the selection area are candidates.
            final float filterSize = (float) selectionBounds.area() * 0.3402778f;
            List<MPLocation> targets = new ArrayList<>(locations.size());

            if (!locations.isEmpty())
            {
                int s = locations.size();
                // The backward scan means targets at the same distance keep reverse query order,
                // since Collections.sort is stable.
                while (--s >= 0)
                {
                    MPLocation l = locations.get(s);
                    // A location needs its numericId in allowedIds and an area above filterSize;
                    // e.g. a selection area of 100 gives a threshold of about 34.03, so an area of
                    // 30 is dropped.
                    if (this.allowedIds.get(l.numericId) != null && l.getGeometryArea() > filterSize)
                        if (l.getGeometry().isInside(this.center))
                            targets.add(l);
                }
            }

            // Every target already contains the tap, so here the comparator orders them by
            // distance alone.
            if (!targets.isEmpty())
                Collections.sort(targets, (first, second) -> this.compareLocations(first, second));

            if (this.mapClickListener != null)
            {
                // The listener gets null rather than an empty list when nothing was hit, and
                // returning true consumes the tap so no location is selected.
                List<MPLocation> clickedLocations = targets.isEmpty() ? null : targets;
                if (this.mapClickListener.onMapClick(this.center, clickedLocations))
                    return;
            }

            if (targets.isEmpty())
                return;

            final MPLocation selected = targets.get(0);

            if (selected != null)
                this.selectionListener.onLocationSelected(selected);
        }
    }
}

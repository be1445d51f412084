/*
 * Finds the point on a segment closest to a given point. All three points are projected into
 * Mercator pixel space, the projection onto the segment is clamped to its ends, and the result is
 * converted back to latitude and longitude.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

final class SegmentProjector {

    @NonNull
    static LatLng nearestPointOnSegment(@NonNull LatLng point, @NonNull LatLng segStart, @NonNull LatLng segEnd) {
        MercatorProjection projection = new MercatorProjection();
        DoublePair wpPx = projection.project(point);
        DoublePair spPx = projection.project(segStart);
        DoublePair epPx = projection.project(segEnd);

        DoublePair segment = new DoublePair(epPx.x - spPx.x, epPx.y - spPx.y);
        // A zero-length segment has no direction, and returning the start avoids dividing by zero
        // below.
        if(segment.x == 0.0 && segment.y == 0.0) {
            // Segment start and end are equal
            return segStart;
        }

        // u is the dot product of point-minus-start with the segment, divided by the squared
        // length, then clamped to 0..1. With start (0,0) and end (4,0), point (2,3) gives 8/16 =
        // 0.5, so (2,0). Point (6,1) gives 1.5, which is clamped to the end.
        double u = (wpPx.x * segment.x - spPx.x * segment.x + wpPx.y * segment.y - spPx.y * segment.y) / (segment.x * segment.x + segment.y * segment.y);
        if(u < 0) {
            u = 0;
        } else if(u > 1) {
            u = 1;
        }

        DoublePair out_px = new DoublePair(spPx.x + u * segment.x, spPx.y + u * segment.y);
        double outX = out_px.x * projection.scaleY - 0.5;
        // Inverse Mercator: y times scaleY gives the latitude. x times scaleY, minus one half,
        // gives a longitude of 360 times that offset.
        double out_lat = 90 - Math.toDegrees(2 * Math.atan(Math.exp(-(0.5 - out_px.y * projection.scaleY) * (2 * Math.PI))));
        double out_lng = 360 * outX;
        return new LatLng(out_lat, out_lng);
    }
}

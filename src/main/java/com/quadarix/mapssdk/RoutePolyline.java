package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Class for holding an encoded reference to a series of coordinate points describing a route
 */
public class RoutePolyline implements MPModelBase {
    @SerializedName("points")
    private String points;

    /**
     * Both caches are filled once on first use. The arrays handed out are these cached ones, so
     * writing into them changes later results.
     */
    private LatLng[] cachedLatLngList;
    private Point[] cachedPointList;

    /**
     * Returns the spatial points represented by the polyline encoded string.
     *
     * @return All lat/lng points defining the polyline.
     */
    @NonNull
    public LatLng[] getLatLngs() {
        // Decode the polyline only when needed
        if (cachedLatLngList == null) {
            // The encoded string is decoded only on the first call, and later calls return the
            // same array.
            cachedLatLngList = PolyUtil.decodeAsArray(points);
        }
        return cachedLatLngList;
    }

    /**
     * Returns the spatial points represented by the polyline encoded string.
     *
     * @return All mappoints defining the polyline.
     */
    @NonNull
    public Point[] getPoints() {
        // Decode the polyline only when needed
        if (cachedPointList == null) {
            // Reuses the decoded LatLngs, so the string is decoded at most once for both getters.
            LatLng[] latLngs = getLatLngs();

            cachedPointList = new Point[latLngs.length];
            // Fills from the last index down. Each slot is set on its own, so the order does not
            // matter.
            for (int i = latLngs.length; --i >= 0; ) {
                LatLng latLng = latLngs[i];
                // The z-index is always 0.0 because the encoded polyline carries no floor.
                cachedPointList[i] = new Point(latLng.latitude, latLng.longitude, 0.0);
            }
        }
        return cachedPointList;
    }

    /**
     * Returns the encoded string for this route poly-line.
     *
     * @return Google Maps encoded reference to the points of the route.
     */
    @NonNull
    public String getPointsEncoded() {
        return points;
    }
}

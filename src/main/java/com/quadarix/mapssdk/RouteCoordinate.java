package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Represents geographical location between two {@link RouteStep}'s or {@link Route}'s
 */
public class RouteCoordinate implements MPModelBase {
    /**
     * Mean earth radius in meters, used by distanceTo, so its results are in meters.
     */
    private static final double EARTH_MEAN_RADIUS = 6371000.0;   // Radius in meters

    @SerializedName("floor_name")
    private String floorName;
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    @SerializedName("zLevel")
    private double zLevel;
    public String label;

    /**
     * Built on the first getLatLng call and cleared by setLat and setLng so that the next call
     * rebuilds it from the new values.
     */
    LatLng cachedLatLng;

    public RouteCoordinate() {
    }

    public RouteCoordinate(double latitude, double longitude, double zIndex) { this.latitude = latitude; this.longitude = longitude; zLevel = zIndex; }

    public RouteCoordinate(@NonNull Point p) {
        latitude = p.getLat();
        longitude = p.getLng();
        zLevel = p.getZIndex();
    }

    /**
     * Route Coordinate by location latitude
     *
     * @return latitude
     */
    public double getLat() {
        return latitude;
    }

    /**
     * Set Route Coordinate location latitude
     *
     * @param lat latitude
     */
    public void setLat(double lat) {
        latitude = lat;
        // Cleared here so that getLatLng does not keep returning the old position.
        cachedLatLng = null;
    }

    /**
     * Route Coordinate by location longitude
     *
     * @return longitude
     */
    public double getLng() {
        return longitude;
    }

    /**
     * Sets the Route Coordinate by location longitude
     *
     * @param lng longitude
     */
    public void setLng(double lng) {
        longitude = lng;
        cachedLatLng = null;
    }

    @NonNull
    public LatLng getLatLng() {
        if (cachedLatLng == null) {
            cachedLatLng = new LatLng(latitude, longitude);
        }
        return cachedLatLng;
    }

    /**
     * Returns the WGS-84 heading (bearing) from this point to the specified point in degrees, clockwise from north.
     *
     * @param endCoordinate points ending (destination point)
     * @return heading from this point to the specified point in degrees from north
     */
    public double bearing(@NonNull RouteCoordinate endCoordinate) {
        // Converting values to radians
        double lat1 = latitude * 0.017453292519943295;
        // 0.017453292519943295 is PI / 180, which converts degrees to radians, the same as getRad.
        double lat2 = endCoordinate.getLat() * 0.017453292519943295;
        double diffLng = (endCoordinate.getLng() - longitude) * 0.017453292519943295;

        double y = Math.sin(diffLng) * Math.cos(lat2);
        // Forward azimuth formula. For example, from (0, 0) to (0, 1) x is 0 and y is positive, so
        // atan2 gives 90 degrees (east). atan2 returns -180..180, so adding 360 and taking % 360
        // maps -90 to 270.
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(diffLng);

        // normalize to the range 0..360 degrees
        return (Math.atan2(y, x) * (180.0 / Math.PI) + 360.0) % 360.0;
    }

    /**
     * Gets the floor number
     *
     * @return floor number
     */
    public double getZIndex() {
        return zLevel;
    }

    @Deprecated
    public double getzIndex() {
        return zLevel;
    }

    /**
     * Sets the floor number
     *
     * @param zIndex floor number
     */
    public void setZIndex(double zIndex) {
        zLevel = zIndex;
    }

    @Deprecated
    public void setzIndex(double zIndex) {
        zLevel = zIndex;
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString();
    }

    /**
     * Degrees to radians. For example, 180 becomes PI.
     */
    public static double getRad(double deg) {
        return deg * 0.017453292519943295;
    }

    public double distanceTo(@NonNull RouteCoordinate other) {
        double φ1 = getRad(latitude);
        double φ2 = getRad(other.latitude);
        double Δφ = getRad(other.getLat() - latitude);
        double Δλ = getRad(other.getLng() - longitude);

        // Haversine term. It stays within 0..1, and c below is the central angle in radians.
        double a = Math.sin(Δφ / 2) * Math.sin(Δφ / 2) +
                Math.cos(φ1) * Math.cos(φ2) *
                        Math.sin(Δλ / 2) * Math.sin(Δλ / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // For example, two points one degree of latitude apart give 6371000 * PI / 180, which is
        // about 111195 m.
        return EARTH_MEAN_RADIUS * c;
    }

    /**
     * Sets the Floor Name value Server returns null, if floorname does not exists,whereas For client side display purpose it should be mapping to Floor Z-Index.
     *
     * @param floorName floor name, or friendly name, for the floor
     */
    public void setFloorName(@Nullable String floorName) {
        this.floorName = floorName;
    }

    /**
     * Getting Floor Name
     *
     * @return floor name, or friendly name, for the floor
     */
    @Nullable
    public String getFloorName() {
        // A null or empty name falls back to the building floor's display name, then to the
        // z-level as text, for example 1.0 becomes "1.0". So this never returns null.
        if (this.floorName == null || TextUtils.isEmpty(this.floorName)) {
            if (QuadaRix.getBuildings() != null) {
                Building building = QuadaRix.getBuildings().getBuilding(getLatLng());
                if (building != null) {
                    // The cast truncates toward zero, so z-level 1.7 looks up floor 1 and -0.5
                    // looks up floor 0.
                    Floor floor = building.getFloorByZIndex((int) this.zLevel);
                    if (floor != null && floor.getDisplayName() != null) {
                        return floor.getDisplayName();
                    }
                }
            }
            return Double.toString(this.zLevel);
        }
        return this.floorName;
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A leg is a series of connected steps with no possibility to further branch. A leg forms natural segments of the path.
 */
public class RouteLeg implements MPModelBase {
    /**
     * None of the constructors set this field, so it stays false unless it is assigned inside the
     * package.
     */
    boolean isQuadaRix;

    @SerializedName("steps")
    private List<RouteStep> steps;
    @SerializedName("duration")
    private RouteProperty duration;
    @SerializedName("distance")
    private RouteProperty distance;

    @SerializedName("arrival_time")
    private RouteProperty arrivalTime;

    @SerializedName("departure_time")
    private RouteProperty departureTime;

    @SerializedName("start_address")
    private String startAddress;

    @SerializedName("end_address")
    private String endAddress;

    @SerializedName("start_location")
    private RouteCoordinate startLocation;

    @SerializedName("end_location")
    private RouteCoordinate endLocation;

    /**
     * These caches are filled on the first getGeometry, getPoints or getLatLngs call. Only
     * setSteps clears them, so editing the steps list in place leaves them stale.
     */
    private List<Point> cachedPointList;
    private List<LatLng> cachedLatLngList;
    private List<RouteCoordinate> cachecRouteCoordinatesList;

    public RouteLeg() {
        steps = new ArrayList<RouteStep>();
    }

    public RouteLeg(@NonNull RouteLeg otherLeg) {
        // getDistance and getDuration return bare floats, so the copies keep only the value and
        // drop text and time zone. otherLeg must have distance and duration set.
        distance = new RouteProperty(otherLeg.getDistance());
        duration = new RouteProperty(otherLeg.getDuration());
        // Start and end come from the first and last step's points, not from otherLeg's locations.
        // They are null when otherLeg has no steps.
        startLocation = otherLeg.getStartPoint() != null ? new RouteCoordinate(otherLeg.getStartPoint()) : null;
        endLocation = otherLeg.getEndPoint() != null ? new RouteCoordinate(otherLeg.getEndPoint()) : null;
        arrivalTime = null;
        departureTime = null;

        startAddress = otherLeg.getStartAddress();
        endAddress = otherLeg.getEndAddress();

        // The list is new but holds the same RouteStep objects as otherLeg.
        steps = new ArrayList<>(otherLeg.getSteps());
    }

    public RouteLeg(final float distance, final float duration, @NonNull final Point s, @NonNull final Point e, @NonNull final List<RouteStep> steps) {
        super();
        this.distance = new RouteProperty(distance);
        this.duration = new RouteProperty(duration);
        this.startLocation = new RouteCoordinate(s);
        this.endLocation = new RouteCoordinate(e);
        this.arrivalTime = null;
        this.departureTime = null;

        // The list is kept as passed, so later changes by the caller show through this leg.
        this.steps = steps;
    }

    /**
     * Returns the total distance traveled for a leg.
     *
     * @return Value in meter.
     */
    public float getDistance() {
        // distance must be set first, because the no-argument constructor leaves it null.
        return distance.getValue();
    }

    /**
     * Returns the estimated time for travel of leg.
     *
     * @return Value in seconds.
     */
    public float getDuration() {
        return duration.getValue();
    }

    /**
     * Returns the starting address of the leg, if any.
     *
     * @return An <code>String</code> containing the starting address of the leg
     */
    public String getStartAddress() {
        return startAddress;
    }

    /**
     * Returns the end address of the leg, if any.
     *
     * @return An <code>String</code> containing the end address of the leg
     */
    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Gets the Floor Name of the start location
     *
     * @return the Start Floor name
     */
    @NonNull
    public String getStartFloorName() {
        // An explicit start location wins. Otherwise the first step's start is used, or "" when
        // there are no steps.
        if (startLocation != null) {
            return startLocation.getFloorName();
        }

        return steps != null && steps.size() > 0 ? steps.get(0).getStartLocation().getFloorName() : "";
    }

    /**
     * Gets the Floor Name of the end location
     *
     * @return the End Floor name
     */
    @NonNull
    public String getEndFloorName() {
        if (endLocation != null) {
            return endLocation.getFloorName();
        }

        return steps != null && steps.size() > 0 ? steps.get(steps.size() - 1).getEndLocation().getFloorName() : "";
    }

    /**
     * Returns the {@link RouteStep}'s for this leg.
     *
     * @return Returns an <code>Array</code> containing the list of {@link RouteStep}'s of the leg
     * or an empty list if something went wrong
     */
    @NonNull
    public List<RouteStep> getSteps() {
        return steps;
    }

    /**
     * Returns the {@link RouteCoordinate}'s of the start location of the leg.
     *
     * @return Returns an <code>RouteCoordinate</code> containing the {@link RouteCoordinate}'s of the start location or <code>null</code> if something went wrong
     */
    @NonNull
    public RouteCoordinate getStartLocation() {
        return this.startLocation;
    }

    /**
     * Returns the {@link RouteCoordinate}'s of the end location of the leg.
     *
     * @return Returns an <code>RouteCoordinate</code> containing the {@link RouteCoordinate}'s of the end location or <code>null</code> if something went wrong
     */
    @NonNull
    public RouteCoordinate getEndLocation() {
        return this.endLocation;
    }

    @Nullable
    public Point getEndPoint() {
        // Returns null when there are no steps.
        if (steps.size() > 0) {
            return steps.get(steps.size() - 1).getEndPoint();
        } else return null;
    }

    // The start point of the leg
    @Nullable
    public Point getStartPoint() {
        if (steps.size() > 0) {
            return steps.get(0).getStartPoint();
        } else return null;

    }

    /**
     * Returns the spatial points for this route poly-line
     *
     * @return All points defining the route.
     */
    @NonNull
    public List<RouteCoordinate> getGeometry() {
        if (cachecRouteCoordinatesList == null) {
            // The cache is assigned before it is filled, so src and the cache are the same list.
            List<RouteCoordinate> src = cachecRouteCoordinatesList = new ArrayList<>();
            for (RouteStep rs : steps) {
                // Null steps and null step geometries are skipped here. getPoints and getLatLngs
                // do not skip them.
                if (rs != null) {
                    List<RouteCoordinate> list = rs.getGeometry();
                    if (list != null) {
                        src.addAll(list);
                    }
                }
            }
        }
        return cachecRouteCoordinatesList;
    }

    @NonNull
    public List<Point> getPoints() {
        if (cachedPointList == null) {
            List<Point> src = cachedPointList = new ArrayList<>();
            for (RouteStep rs : steps) {
                src.addAll(rs.getPoints());
            }
        }
        return cachedPointList;
    }

    /**
     * Returns the spatial points as a list of LatLngs.
     */
    @NonNull
    public List<LatLng> getLatLngs() {
        if (cachedLatLngList == null) {
            // The capacity is the step count, not the point count, and is only a sizing hint.
            List<LatLng> latLngs = cachedLatLngList = new ArrayList<>(steps.size());
            for (RouteStep rs : steps) {
                latLngs.addAll(rs.getLatLngs());
            }
        }
        return cachedLatLngList;
    }

    /**
     * Set meters
     *
     * @param val distance
     */
    public void setDistance(@NonNull final RouteProperty val) {
        // The geometry caches are left alone because they do not depend on distance.
        distance = val;
    }

    public void setDuration(@NonNull final RouteProperty val) {
        duration = val;
    }

    public void setSteps(@NonNull final List<RouteStep> stepsList) {
        // Clearing all three caches makes the next getters rebuild them from the new steps.
        steps = stepsList;
        cachecRouteCoordinatesList = null;
        cachedPointList = null;
        cachedLatLngList = null;
    }

    public boolean isQuadaRix() {
        return isQuadaRix;
    }
}

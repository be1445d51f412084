/*
 * Models one leg of a computed route, filled by Gson from fields such as distance, geometry,
 * abutters and maneuver, and possibly holding nested sub-steps. Raw string fields are turned into
 * int codes lazily: locality, highway code and travel-mode vehicle start at -1 and are computed on
 * first read or when their setter runs. Geometry is exposed as cached LatLng and Point lists, and
 * the start and end locations as cached LatLng and Point objects. Each mutator that changes the
 * source data nulls the matching cache, so the next read rebuilds it. setSteps turns a step into a
 * summary of its children, joining their geometry and summing distance and duration.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteStep implements MPModelBase {

    /**
     * Source-only marker for int values meant to be one of the three locality constants below; it
     * has no members and is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface Locality {

    }

    /**
     * Indicates that the step is outside the venue.
     */
    public static final int IS_OUTSIDE_VENUE = 0;

    /**
     * Indicates that the step is outside, but on the venue.
     */
    public static final int IS_OUTSIDE_ON_VENUE = 1;

    /**
     * Indicates that the step is inside the building.
     */
    public static final int IS_INSIDE = 2;

    /**
     * Matched case-insensitively against abutters by computeLocality.
     */
    private static final String OUTSIDE_ON_VENUE = "OutsideOnVenue";
    private static final String INSIDE_BUILDING = "InsideBuilding";

    @SerializedName(value = "distance")
    private RouteProperty distance;
    @SerializedName(value = "duration")
    private RouteProperty duration;

    @SerializedName("start_location")
    private RouteCoordinate startLocation;

    @SerializedName("end_location")
    private RouteCoordinate endLocation;

    @SerializedName(value = "geometry")
    private List<RouteCoordinate> geometry = new ArrayList<>();
    @SerializedName(value = "highway")
    private String highway;

    @SerializedName("abutters")
    private String abutters;

    @SerializedName("html_instructions")
    private String htmlInstructions;
    @SerializedName("maneuver")
    private String maneuver;
    @SerializedName("travel_mode")
    private String travelMode;
    @SerializedName("polyline")
    private RoutePolyline polyline;
    @SerializedName("steps")
    private List<RouteStep> steps = new ArrayList<>();
    @SerializedName("transit_details")
    private TransitDetails transitDetails;
    @SerializedName("available_travel_modes")
    private List<String> availableTravelModes = new ArrayList<>();

    /**
     * -1 means not computed yet; the getters test for < 0 before calling computeLocality,
     * Highway.toCode or TravelMode.toVehicle, so this sentinel must stay negative.
     */
    private int locality = -1;
    private int highwayCode = -1;
    private int travelModeVehicle = -1;
    /**
     * Built lazily from startLocation and endLocation; setStartLocation, setEndLocation and
     * setSteps null all four so they are rebuilt.
     */
    private LatLng startLocationAsLatLng;
    private LatLng endLocationAsLatLng;
    private Point startLocationAsPoint;
    private Point endLocationAsPoint;

    /**
     * Built lazily from geometry by getPoints and getLatLngs; any change to geometry must call
     * clearCachedLists, or stale lists are returned.
     */
    private List<Point> cachedPointList;
    private List<LatLng> cachedLatLngList;

    /**
     * Only distance and duration get zero values; all other fields keep their defaults, so the
     * derived codes are computed on first read.
     */
    public RouteStep() {
        this.distance = new RouteProperty(0.0f, null, null);
        this.duration = new RouteProperty(0.0f, null, null);
    }

    /**
     * Copies by reference: the lists, coordinates, polyline and transit details are shared with
     * other, so changing a list through one step shows in both. Because it reads through getters,
     * a null abutters or highway becomes "" and a null travelMode becomes "WALKING" in the copy.
     */
    public RouteStep(@NonNull RouteStep other) {
        this.distance = other.getDistanceProperty();
        this.duration = other.getDurationProperty();
        this.startLocation = other.getStartLocation();
        this.endLocation = other.getEndLocation();
        this.geometry = other.getGeometry();
        this.highway = other.getHighway();
        this.abutters = other.getAbutters();
        this.htmlInstructions = other.getHtmlInstructions();
        this.maneuver = other.getManeuver();
        this.travelMode = other.getTravelMode();
        this.polyline = other.getPolyline();
        this.steps = other.getSteps();
        this.transitDetails = other.getTransitDetails();
        this.availableTravelModes = other.getAvailableTravelModes();

        // The derived codes are computed here from the already defaulted strings instead of being
        // left at -1.
        this.travelModeVehicle = TravelMode.toVehicle(travelMode);
        this.highwayCode = Highway.toCode(highway);
        this.locality = computeLocality();
    }

    /**
     * Creates geometry if it is null, then drops the cached lists so the next read includes the
     * new coordinate.
     */
    public void addGeometry(@NonNull RouteCoordinate geo) {
        ensureGeometry().add(geo);
        clearCachedLists();
    }

    @NonNull
    private List<RouteCoordinate> ensureGeometry() {
        if (this.geometry == null) {
            this.geometry = new ArrayList<>(1);
        }
        return this.geometry;
    }

    private void clearCachedLists() {
        this.cachedPointList = null;
        this.cachedLatLngList = null;
    }

    private void clearLocationCaches() {
        this.startLocationAsPoint = null;
        this.endLocationAsPoint = null;
        this.startLocationAsLatLng = null;
        this.endLocationAsLatLng = null;
    }

    public void addGeometry(@NonNull List<RouteCoordinate> geo) {
        ensureGeometry().addAll(geo);
        clearCachedLists();
    }

    public void addSteps(List<RouteStep> steps) {
        if (dbglog.isDeveloperMode()) {
            dbglog.Assert(false, "NOT IMPLEMENTED");
        }
    }

    @NonNull
    public String getAbutters() {
        return abutters != null ? abutters : "";
    }

    @Nullable
    public List<String> getAvailableTravelModes() {
        return availableTravelModes;
    }

    /**
     * A null distance is replaced with a zero RouteProperty before reading, so this returns 0
     * instead of failing; getDistanceProperty can still return null if called before this.
     */
    public float getDistance() {
        if (this.distance == null) {
            this.distance = new RouteProperty(0.0f);
        }
        return this.distance.getValue();
    }

    @Nullable
    public RouteProperty getDistanceProperty() {
        return distance;
    }

    public float getDuration() {
        if (this.duration == null) {
            this.duration = new RouteProperty(0.0f);
        }
        return this.duration.getValue();
    }

    @Nullable
    public RouteProperty getDurationProperty() {
        return duration;
    }

    /**
     * Dereferences endLocation directly, so it must be set; unlike getEndPoint, there is no
     * fallback to geometry.
     */
    @Nullable
    public String getEndFloorName() {
        return this.endLocation.getFloorName();
    }

    @NonNull
    public LatLng getEndGLatLng() {
        // Cached after the first call; with no geometry fallback, endLocation must be non-null
        // here.
        if (this.endLocationAsLatLng == null) {
            this.endLocationAsLatLng = new LatLng(this.endLocation.getLat(), this.endLocation.getLng());
        }
        return this.endLocationAsLatLng;
    }

    @Nullable
    public RouteCoordinate getEndLocation() {
        return endLocation;
    }

    @NonNull
    public Point getEndPoint() {
        if (this.endLocationAsPoint == null) {
            // With no end location, the last geometry coordinate is adopted and stored in
            // endLocation, so later getEndLocation and getEndGLatLng calls see it too; geometry
            // must then be non-empty.
            if (this.endLocation == null) {
                this.endLocation = this.geometry.get(this.geometry.size()-1);
            }
            this.endLocationAsPoint = new Point(this.endLocation.getLat(), this.endLocation.getLng(), this.endLocation.getZIndex());
        }
        return this.endLocationAsPoint;
    }

    @Nullable
    public List<RouteCoordinate> getGeometry() {
        return geometry;
    }

    @NonNull
    public String getHighway() {
        return highway != null ? highway : "";
    }

    public int getHighwayCode() {
        if (this.highwayCode < 0) {
            this.highwayCode = Highway.toCode(this.highway);
        }
        return this.highwayCode;
    }

    /**
     * Returns stored instructions, or derives and stores them from the maneuver. Highway "steps"
     * gives "Take stairs to level " plus the end floor name, and "elevator" gives "Take elevator
     * to " plus it; anything else uses the maneuver map. Example: maneuver "turn-left" on an
     * ordinary highway gives "Turn left". A maneuver missing from the map stores null, so the
     * lookup runs again on the next call. A null or empty maneuver returns null.
     */
    @Nullable
    public String getHtmlInstructions() {
        if (this.htmlInstructions != null) {
            return this.htmlInstructions;
        }

        if (this.htmlInstructions == null && getManeuver() != null && getManeuver().length() > 0) {

            String maneuver = getManeuver();

            this.setHtmlInstructions(
                    getHighway().equals("steps") ? "Take stairs to level " + getEndFloorName() :
                            getHighway().equals("elevator") ? "Take elevator to " + getEndFloorName() :
                                    stepInstructionsMapping.get(maneuver)
            );
        }
        return this.htmlInstructions;
    }

    @NonNull
    public List<LatLng> getLatLngs() {
        // Built once and cached. Null geometry falls back to the start and end locations, and both
        // must then be set. An empty geometry list gives an empty result, not the fallback.
        if (this.cachedLatLngList == null) {
            List<LatLng> latlngs = new ArrayList<>(this.geometry != null ? this.geometry.size() : 2);
            this.cachedLatLngList = latlngs;
            if (this.geometry != null) {
                // use geometry
                for (RouteCoordinate coord: this.geometry) {
                    latlngs.add(new LatLng(coord.getLat(), coord.getLng()));
                }
            }
            else {
                // use start and end points coords
                latlngs.add(new LatLng(this.startLocation.getLat(), this.startLocation.getLng()));
                latlngs.add(new LatLng(this.endLocation.getLat(), this.endLocation.getLng()));
            }
        }
        return this.cachedLatLngList;
    }

    /**
     * Locality comes only from abutters; it stays cached until setAbutters recomputes it.
     */
    public int getLocality() {
        if (this.locality < 0) {
            this.locality = computeLocality();
        }
        return this.locality;
    }

    @Nullable
    public String getManeuver() {
        return maneuver;
    }

    @NonNull
    public List<Point> getPoints() {
        // Same caching and fallback as getLatLngs, but each Point also keeps the coordinate's
        // z-index.
        if (this.cachedPointList == null) {
            List<Point> points = new ArrayList<>(this.geometry != null ? this.geometry.size() : 2);
            this.cachedPointList = points;
            if (this.geometry != null) {
                // use geometry
                for (RouteCoordinate coord: this.geometry) {
                    points.add(new Point(coord.getLat(), coord.getLng(), coord.getZIndex()));
                }
            }
            else {
                // use start and end points coords
                points.add(new Point(this.startLocation.getLat(), this.startLocation.getLng(), this.startLocation.getZIndex()));
                points.add(new Point(this.endLocation.getLat(), this.endLocation.getLng(), this.endLocation.getZIndex()));
            }
        }
        return this.cachedPointList;
    }

    @Nullable
    public RoutePolyline getPolyline() {
        return polyline;
    }

    @Nullable
    public String getStartFloorName() {
        return this.startLocation.getFloorName();
    }

    @NonNull
    public LatLng getStartGLatLng() {
        if (this.startLocationAsLatLng == null) {
            this.startLocationAsLatLng = new LatLng(this.startLocation.getLat(), this.startLocation.getLng());
        }
        return this.startLocationAsLatLng;
    }

    @Nullable
    public RouteCoordinate getStartLocation() {
        return startLocation;
    }

    @NonNull
    public Point getStartPoint() {
        if (this.startLocationAsPoint == null) {
            // Mirrors getEndPoint: with no start location, the first geometry coordinate is
            // adopted and stored.
            if (this.startLocation == null) {
                this.startLocation = this.geometry.get(0);
            }
            this.startLocationAsPoint = new Point(this.startLocation.getLat(), this.startLocation.getLng(), this.startLocation.getZIndex());
        }
        return this.startLocationAsPoint;
    }

    @Nullable
    public List<RouteStep> getSteps() {
        return steps;
    }

    @Nullable
    public TransitDetails getTransitDetails() {
        return transitDetails;
    }

    /**
     * Defaults to "WALKING" when unset, but getTravelModeVehicle passes the raw, possibly null,
     * field to TravelMode.toVehicle.
     */
    @NonNull
    public String getTravelMode() {
        return this.travelMode != null ? this.travelMode : "WALKING";
    }

    public int getTravelModeVehicle() {
        if (this.travelModeVehicle < 0) {
            this.travelModeVehicle = TravelMode.toVehicle(this.travelMode);
        }
        return this.travelModeVehicle;
    }

    /**
     * The three is* checks share the lazily computed locality; computeLocality returns only 0, 1
     * or 2, so exactly one check is true.
     */
    public boolean isInsideBuilding() {
        if (this.locality < 0){
            this.locality = computeLocality();
        }
        return this.locality == RouteStep.IS_INSIDE;
    }

    public boolean isOutsideOnVenue() {
        if (this.locality < 0){
            this.locality = computeLocality();
        }
        return this.locality == RouteStep.IS_OUTSIDE_ON_VENUE;
    }

    public boolean isOutsideVenue() {
        if (this.locality < 0){
            this.locality = computeLocality();
        }
        return this.locality == RouteStep.IS_OUTSIDE_VENUE;
    }

    /**
     * Rebuilds geometry as one RouteCoordinate per polyline point, in order, and clears the list
     * caches. A null polyline changes nothing, and the start and end location caches are left as
     * they are.
     */
    public void replaceGeometryWithPolyline() {
        if (this.polyline != null) {
            Point[] points = polyline.getPoints();
            int count = points.length;
            this.geometry = new ArrayList<>(count);
            for (int i=0; i<count; ++i) {
                this.geometry.add(i, new RouteCoordinate(points[i]));
            }
            clearCachedLists();
        }
    }

    /**
     * Recomputes locality at once, so the is* checks follow the new value.
     */
    public void setAbutters(@Nullable String abutters) {
        this.abutters = abutters;
        this.locality = computeLocality();
    }

    public void setAvailableTravelModes(List<String> availableTravelModes) {
        this.availableTravelModes = availableTravelModes;
    }

    public void setDistanceProperty(@NonNull RouteProperty distance) {
        this.distance = distance;
    }

    public void setDurationProperty(@NonNull RouteProperty duration) {
        this.duration = duration;
    }

    /**
     * Nulls all four location caches, the start ones included, so both Point and LatLng forms are
     * rebuilt on the next read.
     */
    public void setEndLocation(@NonNull RouteCoordinate endLocation) {
        this.endLocation = endLocation;
        clearLocationCaches();
    }

    public void setGeometry(@NonNull List<RouteCoordinate> geo) {
        this.geometry = geo;
        clearCachedLists();
    }

    public void setHighway(@Nullable String highway) {
        this.highway = highway;
        this.highwayCode = Highway.toCode(this.highway);
    }

    public void setHtmlInstructions(@Nullable String htmlInstructions) {
        this.htmlInstructions = htmlInstructions;
    }

    public void setManeuver(String maneuver) {
        this.maneuver = maneuver;
    }

    public void setPolyline(RoutePolyline polyline) {
        this.polyline = polyline;
    }

    public void setStartLocation(@NonNull RouteCoordinate startLocation) {
        this.startLocation = startLocation;
        clearLocationCaches();
    }

    /**
     * Null is ignored. Otherwise the children become the source of this step: caches are cleared,
     * geometry is each child's geometry joined in order, start and end come from the first child's
     * start and the last child's end, and distance and duration are sums. The list must be
     * non-empty, because steps.get(0) throws on an empty list.
     */
    public void setSteps(@Nullable List<RouteStep> steps) {
        if (steps != null) {
            this.clearCachedLists();
            this.clearLocationCaches();
            this.steps = steps;
            // Create the overall geometry from the steps
            this.geometry = new ArrayList<>();
            int dist = 0;
            int dur = 0;
            // Example: children with distances 10 and 20 and durations 5 and 7 give a distance of
            // 30 and a duration of 12.
            for (RouteStep step: steps) {
                dist += step.getDistance();
                dur += step.getDuration();
                // Create the overall geometry from the geometry of the steps
                List<RouteCoordinate> geometryList = step.geometry;
                if (geometryList != null && geometryList.size() > 0) {
                    this.geometry.addAll(geometryList);
                }
                else {
                    // A child without geometry adds two coordinates, and it must have its own
                    // start and end locations set, because its geometry fallback has nothing to
                    // read.
                    this.geometry.add(new RouteCoordinate(step.getStartPoint()));
                    this.geometry.add(new RouteCoordinate(step.getEndPoint()));
                }
            }
            // Create the overall start and end locations
            Point startPoint = steps.get(0).getStartPoint();
            Point stopPoint = steps.get(steps.size() - 1).getEndPoint();
            // New RouteCoordinates are built, so this step's endpoints are separate objects from
            // the children's.
            this.startLocation = new RouteCoordinate(startPoint.getLat(), startPoint.getLng(), startPoint.getZIndex());
            this.endLocation = new RouteCoordinate(stopPoint.getLat(), stopPoint.getLng(), stopPoint.getZIndex());
            // Create the overall distance and duration from the steps
            this.distance = new RouteProperty(dist);
            this.duration = new RouteProperty(dur);
        }
    }

    public void setTransitDetails(TransitDetails transitDetails) {
        this.transitDetails = transitDetails;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
        this.travelModeVehicle = TravelMode.toVehicle(travelMode);
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Null or empty abutters means outside the venue; otherwise the match ignores case, so
     * "insidebuilding" gives IS_INSIDE. Any other value also gives IS_INSIDE, after a
     * dbglog.Assert call in developer mode.
     */
    private int computeLocality() {
        if (abutters == null || abutters.isEmpty()) {
            return IS_OUTSIDE_VENUE;
        }

        if (abutters.equalsIgnoreCase(OUTSIDE_ON_VENUE)) {
            return IS_OUTSIDE_ON_VENUE;
        } else if (abutters.equalsIgnoreCase(INSIDE_BUILDING)) {
            return IS_INSIDE;
        } else {
            if(dbglog.isDeveloperMode()) {
                dbglog.Assert(false, "Unknown abutters value");
            }
            return IS_INSIDE;
        }
    }

    /**
     * Maps maneuver strings to English text for getHtmlInstructions; both u-turn variants give
     * "Turn around". It is filled once, in an instance initializer of an anonymous HashMap
     * subclass.
     */
    private static final Map<String, String> stepInstructionsMapping = new HashMap<String, String>() {
        {
            put("straight", "Continue straight ahead");
            put("turn-left", "Turn left");
            put("turn-right", "Turn right");
            put("turn-sharp-left", "Turn sharp left");
            put("turn-sharp-right", "Turn sharp right");
            put("turn-slight-left", "Turn slight left");
            put("turn-slight-right", "Turn slight right");
            put("uturn-left", "Turn around");
            put("uturn-right", "Turn around");
        }
    };
}

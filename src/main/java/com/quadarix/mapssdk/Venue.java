package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *  Venue entity as defined in QuadaRix data. The Venue entity represents a geo fenced area that can be used to separate out buildings or other defined areas such as park areas on the map.
 */

public class Venue extends GeoData implements MPModelBase {
    @SuppressWarnings("unused")
    final static String TAG =
            Venue.class.getSimpleName();

    /**
     * The status lives in the low two bits of flags, so there are exactly four states.
     * STATUS_DELETED equals the mask, so it sets both bits.
     */
    final static int
        STATUS_FIELDS_MASK =    0x3, // Mask of status fields.
        STATUS_NO_CHANGES  =    0x0, // Venue has not changed since creation.
        STATUS_ADDED       =    0x1, // Venue was added since creation.
        STATUS_UPDATED     =    0x2, // Venue data was updated since creation.
        STATUS_DELETED     =    0x3; // Venue data have been deleted since creation.

    /**
     * Cache filled on first call to getLatLngBoundingBox. It stays null while geometry is null.
     */
    LatLngBounds   mBoundingBox        = null;
    /**
     * Built on first getEntryPoints call and then reused. Arrays.asList gives a fixed-size list
     * backed by the entryPoints array at that moment.
     */
    private       List<Point>    mEntryPointsList    = null;
    @Nullable
    private String customerId;

    /**
     * The low two bits hold one of the STATUS_* values. They are written through setStatusFlags
     * and cleared by VenueCollection.clearVenueFlags. Higher bits are left alone by both.
     */
    int flags;

    int internalId;

    /**
     * Built once by createMpLocation and returned on every later call.
     */
    MPLocation mpLocation;

    // Serialized instance members.
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    String name;

    @SerializedName("externalId")
    String externalId;

    @SerializedName("graphId")
    String graphId;

    @SerializedName("geometry")
    PolygonGeometry geometry;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("anchor")
    Point anchor;

    @SerializedName("entryPoints")
    Point[] entryPoints;

    @NonNull
    @SerializedName("floorNames")
    HashMap<String, String> floorNames;

    @NonNull
    @SerializedName("styles")
    List<MapStyle> styles;

    @SerializedName("tilesUrl")
    String tilesUrl;

    @SerializedName("defaultFloor")
    Integer defaultFloor;

    @SerializedName("venueInfo")
    VenueInfo venueInfo;

    @Override
    public boolean equals(Object o) {
        if (o instanceof Venue) {
            // Equality depends on id alone, compared case-sensitively. Two venues with the same id
            // but different data are equal.
            return id.contentEquals(((Venue) o).id);
        }
        else {
            return false;
        }
    }

    Venue() {
        // Every instance starts with status ADDED. This includes instances Gson creates through
        // this no-argument constructor and those made by Builder.
        setStatusFlags(STATUS_ADDED);
    }

    /**
     *  Two-dimensional point, using WGS84 format.
     *
     *  @return Anchor-Point of the Venue.
     */
    @NonNull
    public Point getAnchor() { return anchor; }

    @SuppressWarnings("SameReturnValue")
    @Nullable
    public final double[] getBoundingBoxAsArray() { return geometry.bbox; }

    /**
     *  Two-dimensional points, using WGS84 format.
     *
     *  @return Coordinates of the Venue.
     */
    @NonNull
    public double[][][] getCoordinates() { return geometry.coordinates; }

    @Nullable
    public String getCustomerId() {
        return customerId;
    }

    /**
     *  Default Floor of the Venue.
     *
     *  @return Default floor of the Venue.
     */
    public int getDefaultFloor() {
        // Returned as 0 when no default floor is present in the data.
        int defFloor = 0;

        if (defaultFloor != null) {
            try {
                defFloor = defaultFloor;
            }
            catch (NumberFormatException e) {
                if (dbglog.isDeveloperMode()) {
                    dbglog.LogE(TAG, String.format("Unable to parse default floor (value: %s)", defaultFloor));
                }
            }
        }

        return defFloor;
    }

    /**
     * Return the default style for this Venue.
     *
     * @return {@link MapStyle} object containing style information for the default style, or null
     * if not found.
     */
    @Nullable
    public MapStyle getDefaultMapStyle() {
        // The first style in the list counts as the default. An empty list gives null.
        if (styles.size() > 0)
            return styles.get(0);
        return null;
    }

    /**
     *  Default style to apply for the Venue.
     *
     *  @deprecated This method returns the same value as Venue.getDefaultMapStyle().getFolder().
     */
    @Deprecated
    @NonNull
    public String getDefaultStyle() {
        // Returns an empty string rather than null when there is no style.
        if (styles != null && styles.size() > 0)
            return styles.get(0).getFolder();
        else
            return "";
    }

    /**
     * Entry Points of the Venue.
     *
     * @return {@link Point} list of Venue entry points.
     */
    @NonNull
    public List<Point> getEntryPoints() {
        if (entryPoints == null) {
            return Collections.emptyList();
        }
        if (mEntryPointsList == null) {
            mEntryPointsList = Arrays.asList(entryPoints);
        }
        return mEntryPointsList;
    }

    /**
     * Entry Points of the Venue.
     *
     * @return {@link Point} array of Venue entry points.
     */
    @NonNull
    public Point[] getEntryPointsAsArray() { return entryPoints; }

    /**
     * @return The external id of the venue.
     */
    @NonNull
    public String getExternalId() {
        return externalId;
    }

    /**
     * @param fieldName String of the field to look for in the Venue's field definitions.
     *
     * @return Field definition matching the given field name. null if no match.
     */
    @Nullable
    public DataField getField(@Nullable String fieldName) {
        // fields can be null here, because VenueCollection.indexVenues replaces an empty map with
        // null.
        if (venueInfo.fields != null && fieldName != null)
            return venueInfo.fields.get(fieldName);
        return null;
    }

    /**
     *  Names of the Floors of the Venue.
     *
     *  @deprecated
     *
     *  @return Names of the Floors of the Venue.
     */
    @Deprecated
    @NonNull
    public HashMap<String, String> getFloorNames() { return floorNames; }

    /**
     *  Returns the geometry of the Venue.
     *
     *  @return geometry of the Venue.
     */
    @NonNull
    public PolygonGeometry getGeometry() {
        return geometry;
    }

    @NonNull
    public String getGraphId() { return graphId; }

    /**
     * Get the id of the Venue.
     *
     * @return id of the Venue.
     */
    @NonNull
    public String getId() {
        return id;
    }

    /**
     * Returns a LatLngBounds object built from the geometry of the Venue. The result is cached.
     *
     * @return {@link LatLngBounds} object containing the Google SDK equivalents of coordinates in geometry
     * of the Venue. Will be <b>null</b> if there is no geometry.
     */
    @Nullable
    public LatLngBounds getLatLngBoundingBox() {
        // Returns the cached value once computed. Later changes to geometry are not reflected.
        if (mBoundingBox != null)
            return mBoundingBox;

        // With no geometry nothing is cached, so each call checks again.
        if (geometry != null)
            mBoundingBox = geometry.getLatLngBounds();

        return mBoundingBox;
    }

    @NonNull
    public List<MapStyle> getMapStyles() {
        return styles;
    }

    /**
     * Get the name of the Venue.
     *
     * @return the Venue name.
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * @return anchor point of the Venue.
     */
    @NonNull
    public Point getPosition() {
        return getAnchor();
    }

    /**
     *  Style names of the Floors of the Venue.
     *
     * @deprecated This method returns the folders of the styles in Venue.getMapStyles().
     *
     *  @return Names of the Styles of the Venue.
     */
    @Deprecated
    @NonNull
    public List<String> getStyles() {

        // Keeps the order of styles, so the first entry is the default style's folder.
        List<String> stylesArray = new ArrayList<>(styles.size());

        for(MapStyle style : styles) {
            stylesArray.add(style.getFolder());
        }

        return stylesArray;
    }

    @NonNull
    public String getTilesUrl() {
        return tilesUrl;
    }

    /**
     *  Venue info object.
     *
     *  @return The info object of the Venue.
     */
    @NonNull
    public VenueInfo getVenueInfo() { return venueInfo; }

    /**
     * Determine whether a Point lies inside the Venue
     *
     * @param p {@link Point} to check
     *
     * @return true if point lies inside the Venue, false otherwise
     */
    public boolean isInside(@Nullable Point p) {

        return (geometry != null) && (p != null) && geometry.isInside(p);
    }

    /**
     * Determine if the given MapStyle is a valid map style for this Venue.
     *
     * @param style {@link MapStyle} to check.
     *
     * @return true if valid, false otherwise.
     */
    public boolean isMapStyleValid(@NonNull MapStyle style) {
        // Relies on MapStyle.equals. The list is scanned in order and stops at the first match.
        for(MapStyle validStyle : styles) {
            if (validStyle.equals(style)) return true;
        }
        return false;
    }

    public void setCustomerId(@Nullable String customerId) {
        this.customerId = customerId;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    /**
     *  Returns string representing the venue object.
     *
     *  @return <i>String</i> describing this venue object.
     */
    @Override
    @NonNull
    public String toString() {
        return super.toString();
    }


    final void setStatusFlags(int statusFlags) {
        // Only the two status bits change, and bits of the argument above the mask are dropped.
        // Example: flags 0b1101 with STATUS_UPDATED (0b10) gives 0b1100 | 0b10 = 0b1110.
        flags = (flags & ~STATUS_FIELDS_MASK) | (statusFlags & STATUS_FIELDS_MASK);
    }

    @NonNull
    final MPLocation createMpLocation() {

        // Built once and cached. Changes made to name, geometry or venueInfo afterwards do not
        // reach the returned location. The name comes from venueInfo, not from the name field. The
        // floor is fixed at 0, and category and type are fixed to "venue".
        if (mpLocation == null) {


            MPLocation.Builder mpLocationBuilder = new MPLocation.Builder(id);

            mpLocationBuilder.setName(venueInfo.getName())
            .setCategories(Collections.singletonList("venue"))
            .setAliases(venueInfo.getAliases())
            .setExternalId(externalId)
            .setGeometry(geometry)
            .setLocationType("venue")
            .setFloor(0)
            .setStatus(status);

            mpLocation = mpLocationBuilder.build();
        }
        return mpLocation;
    }

    /**
     * Sets only id and customerId. All serialized fields stay at their defaults, and status is
     * ADDED through the constructor.
     */
    protected static class Builder {

        @Nullable
        private String venueId;

        @Nullable
        private String customerId;

        public Venue build() {

            Venue venue = new Venue();
            // id stays null when setVenueId was never called.
            venue.id = venueId;

            venue.customerId = customerId;

            return venue;
        }

        public @NonNull Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public @NonNull Builder setVenueId(String venueId) {
            this.venueId = venueId;
            return this;
        }
    }

}

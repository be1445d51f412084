package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the loaded venues together with lookups by id and by lower-cased name, the selected venue
 * index, and the venues found in the last viewport query.
 */
public class VenueCollection implements MPModelBase {
    // Number of currently selected venue (currently selected by the user)
    private int currentVenueIndex = 0;

    /**
     * Resolved lazily by getDefaultVenue and kept once set.
     */
    private Venue defaultVenue = null;
    /**
     * Reused by every getVenuesInBounds call and handed out directly, so a caller's reference
     * changes on the next call.
     */
    private List<Venue> mVenuesInView = null;

    @NonNull
    private final AtomicBoolean updatingCollection = new AtomicBoolean();

    //////////////////////////////////////////////////////////
    // Serialized data members
    //////////////////////////////////////////////////////////

    List<Venue> venues;

    //////////////////////////////////////////////////////////
    // Run-time indexed data
    //////////////////////////////////////////////////////////

    /** Indexed venues by id, indexed on load of collection. */
    HashMap<String, Venue> venuesIds;
    /**
     * Keyed by lower-cased name. When two names differ only in case, the later venue in the list
     * overwrites the earlier one.
     */
    private HashMap<String, Venue> venuesNameHash;


    /**
     * The given list is kept as is. mVenuesInView must exist before indexVenues runs, because
     * indexVenues reads it.
     */
    VenueCollection(@NonNull List<Venue> venues) {
        this.venues = venues;
        int numVenues = venues.size();
        mVenuesInView = new ArrayList<>();
        venuesIds = new HashMap<>(numVenues);
        venuesNameHash = new HashMap<>(numVenues);

        indexVenues();
    }

    /**
     * Checks which Venue is closest to the camera target.
     *
     * @param cameraPosition Position of camera.
     * @param venues The list of venues we want to check against the camera target.
     *
     * @return One of the Venues of the list,
     *         based on which Venue the camera target is closest to.
     */
    @Nullable
    public static Venue getVenueClosestToCameraTarget(@Nullable LatLng      cameraPosition,
                                                      @Nullable List<Venue> venues)
    {
        Venue nearest = null;

        // A null camera position or a null or empty list gives null.
        if (cameraPosition == null || venues == null || venues.isEmpty()) {
            return null;
        }

        double cameraLongitude = cameraPosition.longitude,
               cameraLatitude = cameraPosition.latitude,
               nearestDistance = Double.MAX_VALUE,
               currentDistance;
        double[] aPoint, bPoint;

        for (Venue venue : venues) {
            double[][][] coords = venue.getCoordinates();
            for (double[][] coord : coords) {
                // Each ring is walked backwards, pairing every vertex with the one after it. For a
                // ring of 4 points the edges are 3-2, 2-1, 1-0.
                aPoint = coord[coord.length - 1];
                // The test happens before the decrement, so the first pass uses v = length - 2 and
                // the last uses v = 0.
                for (int v = coord.length - 1; v-- > 0;) {
                    bPoint = coord[v];
                    // Squared distances keep the same order as distances, so no square root is
                    // needed for the comparison.
                    currentDistance = FastSphericalUtils.getSquaredDistanceToLine(
                            cameraLongitude, cameraLatitude,
                            aPoint[0], aPoint[1], bPoint[0], bPoint[1]
                    );
                    // Strict comparison, so on equal distances the venue seen first is kept.
                    if (currentDistance < nearestDistance) {
                        nearestDistance = currentDistance;
                        nearest = venue;
                    }
                    aPoint = bPoint;
                }
            }
        }
        return nearest;
    }

    /**
     * Calculations for sorting the collection of venues in bounds based on which
     * venue occupies the most area inside those bounds.
     *
     * @param venueBbox Bounding box of the Venue as [west, south, east, north].
     * @param bounds Bounds of map's viewport.
     *
     * @return Intersection area.
     */
    public static double intersectionArea(@NonNull double[] venueBbox,
                                          @NonNull LatLngBounds bounds)
    {
        // Maths for getting the intersection area
        // between Venue bbox and viewport Bounds.
        double intersectStartX = Math.min(venueBbox[2], bounds.northeast.longitude),
               intersectStartY = Math.max(venueBbox[0], bounds.southwest.longitude),
               intersectEndX = Math.min(venueBbox[3], bounds.northeast.latitude),
               intersectEndY = Math.max(venueBbox[1], bounds.southwest.latitude),
               intersectReactWidth = intersectStartX - intersectStartY,
               intersectReactHeight = intersectEndX - intersectEndY;
        // Width is min(east) - max(west), and height is min(north) - max(south). Example: bbox
        // [0,0,10,10] with viewport southwest (5,5) and northeast (15,15) gives 5 * 5 = 25 square
        // degrees. Disjoint boxes return 0, and boxes that only touch return 0 as well.
        if (intersectReactWidth < 0 || intersectReactHeight < 0) {
            return 0;
        }
        return intersectReactWidth * intersectReactHeight;
    }

    /**
     * Indexes venues by id and by lower-cased name, clearing empty alias arrays
     * and empty field maps. Venues in view that are no longer in the collection
     * are removed.
     */
    final void indexVenues() {
        // The member maps are filled in place. Entries are added or overwritten but never removed,
        // so ids indexed in earlier runs remain.
        HashMap<String, Venue> newIdHash = venuesIds,
                               newNameHash = venuesNameHash;
        Venue venue;
        VenueInfo info;


        for (int i = 0, numVenues = venues.size(); i < numVenues; i++) {
            venue = venues.get(i);
            info = venue.venueInfo;
            // If properties are empty on server side, they are
            // set as length 0 arrays when parsed. If so, set
            // them to null.
            if (info.aliases != null && info.aliases.length == 0) {
                info.aliases = null;
            }
            if (info.fields != null && info.fields.size() == 0) {
                venue.venueInfo.fields = null;
            }

            newIdHash.put(venue.getId(), venue);

            // Lower-cased with the default locale. getVenueByName lowers its argument the same
            // way, so keys match.
            newNameHash.put(venue.getName().toLowerCase(), venue);
        }

        // Check venues currently in view in case any of them were deleted.
        if (!mVenuesInView.isEmpty()) {
            // Iterates from the end so that removing an entry does not shift the ones still to
            // visit.
            for (int i = mVenuesInView.size(); --i >= 0;) {
                venue = mVenuesInView.get(i);
                if (venue != null && newIdHash.get(venue.getId()) == null) {
                    // If venue no longer exists, remove it from the
                    // current viewports venues array.
                    mVenuesInView.remove(venue);
                }
            }
        }

    }

    /**
     * Clear all venue status flags.
     */
    final void clearVenueFlags() {
        // Only the status bits are cleared, which leaves every venue at STATUS_NO_CHANGES. Other
        // bits are kept.
        int mask = Venue.STATUS_FIELDS_MASK;
        for (Venue venue : venues) {
            venue.flags &= ~mask;
        }
    }

    /**
     *  Returns the currently selected Venue.
     *
     *  @return Currently selected venue.
     */
    @Nullable
    public Venue getCurrentVenue() {
        // An index past the end of the list gives null instead of throwing.
        if((venues == null) || (venues.size() <= currentVenueIndex))
            return null;
        return venues.get(currentVenueIndex);
    }

    /**
     * Return the default venue.
     *
     * @return Default {@link Venue}
     */
    @Nullable
    public Venue getDefaultVenue() {
        // Resolved once. A later change to the configured default venue is not picked up while a
        // venue is cached.
        if (defaultVenue == null) {
            // Check if we have a default Venue set in the configs.
            AppConfig config = QuadaRix.getAppConfig();
            if (config != null) {
                HashMap<String, String> settings = config.getAppSettings();
                if (settings != null) {
                    String venueId = settings.get("defaultVenue");
                    if (venueId != null) {
                        try {
                            // Exact, case-sensitive id match. Any exception here is swallowed, and
                            // the first-venue fallback below still runs.
                            for (Venue venue : venues) {
                                if (venueId.equals(venue.getId())) {
                                    defaultVenue = venue;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            dbglog.isDeveloperMode();
                        }
                    }
                }
            }

            // No default venue set in configs or it's not included in the loaded
            // venues. Always default to the first one in the list.
            if (defaultVenue == null && venues != null && venues.size() > 0) {
                defaultVenue = venues.get(0);
            }
        }

        return defaultVenue;
    }

    /**
     *  Returns Venue based on name.
     *
     * @param name Name of the Venue.
     *
     * @return Venue based on the name param,
     *         or null if no venue found.
     */
    @Deprecated
    @Nullable
    public Venue getVenue(@Nullable String name) {
        if ((venues == null) || TextUtils.isEmpty(name)) {
            return null;
        }

        Venue venue;
        // Searches from the end, so among equal names the last venue wins. This agrees with the
        // name hash, where later entries overwrite earlier ones.
        for (int d = venues.size(); --d >= 0;) {
            venue = venues.get(d);
            if (venue != null) {
                if (venue.getName().equalsIgnoreCase(name)) {
                    return venue;
                }
            }
        }

        return null;
    }

    /**
     * Used by the SDK to get a reference to a Venue object, when provided with a Venue id.
     *
     * @param venueId String of the id to match against a Venue.
     *
     * @return Venue referenced with the given id, or null if no matching Venue is found.
     */
    @Nullable
    public Venue getVenueById(@Nullable String venueId) {
        if ((venues == null) || TextUtils.isEmpty(venueId)) {
            return null;
        }

        // The id is matched ignoring case. The first match in list order is returned.
        for (int d = 0, l = venues.size(); d < l; ++d) {
            Venue venue = venues.get(d);
            if (venue != null) {
                if (venue.getId().equalsIgnoreCase(venueId)) {
                    return venue;
                }
            }
        }

        return null;
    }

    /**
     * Get a Venue by its name, ignoring case.
     *
     * @param name String of a Venue name to find.
     *
     * @return Venue with the given name, or null if none is found.
     */
    @Nullable
    public Venue getVenueByName(@Nullable String name) {
        // Only finds venues indexed by indexVenues. An empty or null name gives null.
        return !TextUtils.isEmpty(name) ? venuesNameHash.get(name.toLowerCase()) : null ;
    }

    /**
     *  Returns a collection of all loaded Venues.
     *
     *  @return Collection of all loaded Venues.
     */
    @NonNull
    public List<Venue> getVenues() {
        // Never returns null, even when venues is null.
        return Utils.nonNullList(venues);
    }

    /**
     * Returns a list of Venues with bounding box within box of coordinates
     * formed by a LatLngBounds.
     *
     * @param bounds {@link LatLngBounds} object that represents the user's viewport.
     *
     * @return ArrayList of Venue objects that have intersecting bounding boxes with the bounds.
     */
    @SuppressWarnings("UnusedReturnValue")
    @Nullable
    public List<Venue> getVenuesInBounds(@NonNull LatLngBounds bounds) {

        // Check individual bounding box rectangles.
        Venue venue, mostIntersectingVenue = null;
        double[] venueBbox;
        double mostIntersectingArea = 0;

        // Returns null only when no venue list is loaded. No match gives an empty list.
        if (venues == null)
            return null;

        // Reset currently viewed venues array.
        mVenuesInView.clear();

        // Cached bounds of viewport.
        double userViewBboxEndX = bounds.southwest.longitude,
               userViewBboxStartX = bounds.northeast.longitude,
               userViewBboxEndY = bounds.southwest.latitude,
               userViewBboxStartY = bounds.northeast.latitude,
               siW;

        for (int i = 0, l = venues.size(); i < l; i++) {
            venue = venues.get(i);
            venueBbox = venue.getBoundingBoxAsArray();

            // Skips venues whose bbox lies wholly outside the viewport. The bbox must be a
            // 4-element [west, south, east, north] array.
            if (userViewBboxStartX < venueBbox[0] ||
                userViewBboxEndX > venueBbox[2] ||
                userViewBboxStartY < venueBbox[1] ||
                userViewBboxEndY > venueBbox[3])
            {
                continue;
            }

            // If Venue Bbox intersects with viewports bounds,
            // get the intersection for that Venue.
            siW = intersectionArea(venueBbox, bounds);

            // With >= on ties, the later venue wins. A venue overlapping with zero area can still
            // be chosen, because the running maximum starts at 0.
            if (siW >= mostIntersectingArea)
            {
                mostIntersectingArea = siW;
                mostIntersectingVenue = venue;
            }

            mVenuesInView.add(venue);
        }

        // Moves the venue with the largest overlap to the front. indexOf gives -1 when none was
        // found, and 0 means it is already first, so neither case swaps.
        int indexOfMostIntersecting = mVenuesInView.indexOf(mostIntersectingVenue);
        if (indexOfMostIntersecting > 0 && mVenuesInView.size() > 1)
            Collections.swap(mVenuesInView, 0, indexOfMostIntersecting);

        return mVenuesInView;
    }

    /**
     * Change the selected venue of the collection based on venue id.
     *
     * @param venueId String of the venue id to set as the selected venue.
     *
     * @return True if found, false otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean selectVenue(@Nullable String venueId) {
        if ((venues == null) || TextUtils.isEmpty(venueId)) {
            return false;
        }

        Venue venue;
        for (int d = 0, l = venues.size(); d < l; ++d) {
            venue = venues.get(d);
            if (venue != null) {
                // Matches only when the given string equals the venue id. The first such venue in
                // list order is selected.
                if (venue.getId().equals(venueId)) {
                    currentVenueIndex = d;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Set whether the collection is being updated.
     *
     * @param state boolean state to set.
     */
    final void setUpdatingCollection(boolean state) {
        // An AtomicBoolean makes the new state visible to other threads without extra locking.
        updatingCollection.set(state);
    }

    /**
     * Returns a Venue with a matching graphId if any Venue matches. Returns null if none is found.
     *
     * @param graphId String of the graphId to match with a {@link Venue}
     *
     * @return {@link Venue} with the graphId if found, or null otherwise.
     */
    @Nullable
    final Venue getVenueByGraphId(@Nullable String graphId) {
        if((venues == null) || TextUtils.isEmpty(graphId))
            return null;

        Venue venue;
        for(int d = 0, l = venues.size(); d < l; ++d) {
            venue = venues.get(d);

            if((venue != null))
            {
                // graphId is compared ignoring case, and the first match in list order is
                // returned.
                if(venue.getGraphId().equalsIgnoreCase(graphId))
                    return venue;
            }
        }

        return null;
    }
}

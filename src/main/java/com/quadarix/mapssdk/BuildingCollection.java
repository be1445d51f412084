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
 * BuildingCollection - a collection of venue-Building data
 *
 */
public class BuildingCollection implements MPModelBase  {

    private static final int X0 = 0;
    private static final int Y0 = 1;
    private static final int X1 = 2;
    private static final int Y1 = 3;

    final static String TAG = BuildingCollection.class.getSimpleName();

    @NonNull
    final List<Building> buildings;
    @NonNull private final AtomicBoolean updatingCollection = new AtomicBoolean();

    HashMap<String, Building> buildingsIds;
    private HashMap<String, Building> buildingsAdminIdHash;

    private List<Building> buildingsInView;

    /**
     * BuildingCollection constructor. Meant to be used internally only.
     *
     * @param buildings buildings
     */
    BuildingCollection(@NonNull final List<Building> buildings) {
        this.buildings = buildings;

        final int numBuildings = buildings.size();
        this.buildingsInView = new ArrayList<>();
        this.buildingsIds = new HashMap<>(numBuildings);
        this.buildingsAdminIdHash = new HashMap<>( numBuildings );
        indexBuildings();
    }

    /**
     * Find and return the Building with coordinates closest to a specified cameraTarget
     * @param cameraTarget  The position
     * @param buildings     A List of Building
     * @return              The Building closest to the cameraTarget.
     */
    @Nullable
    public static Building getBuildingClosestToCameraTarget(@Nullable LatLng cameraTarget, @Nullable List<Building> buildings) {
        Building closestBuilding   = null;
        if (cameraTarget != null &&
            buildings    != null &&
            !buildings.isEmpty()) {
            double cameraPosX = cameraTarget.longitude;
            double cameraPosY = cameraTarget.latitude;
            double minDist = Double.MAX_VALUE;
            for (Building b : buildings) {
                double[][][] coordinates = b.getCoordinates();
                for (double[][] ring : coordinates) {
                    int numCoords    = ring.length;
                    double[] p2 = ring[numCoords - 1];
                    for (int i = numCoords - 2; i >= 0; i--) {
                        final double[] p1 = p2;
                        p2 = ring[i];
                        final double currentDist =
                                FastSphericalUtils.getSquaredDistanceToLine(cameraPosX, cameraPosY, p1[0], p1[1], p2[0], p2[1]);
                        if ( currentDist < minDist) {
                            minDist = currentDist;
                            closestBuilding = b;
                        }
                    }
                }
            }
        }
        return closestBuilding;
    }

    /**
     * Returns the intersection area for 2 LatLngBounds objects
     *
     * @param bounds1 First bounds object
     * @param bounds2 Second bounds object
     * @return The intersection area for the two LatLngBounds objects
     */
    public static double intersectionArea(@NonNull final LatLngBounds bounds1, @NonNull final LatLngBounds bounds2){
        double x0 = Math.max(bounds1.southwest.longitude, bounds2.southwest.longitude);
        double x1 = Math.min(bounds1.northeast.longitude, bounds2.northeast.longitude);
        double y0 = Math.max(bounds1.southwest.latitude, bounds2.southwest.latitude);
        double y1 = Math.min(bounds1.northeast.latitude, bounds2.northeast.latitude);

        double dx = x1 - x0;
        double dy = y1 - y0;

        if (dx < 0 || dy < 0 ) {
            return 0;
        }

        return dx*dy;
    }


    final void indexBuildings() {
        final HashMap<String, Building> buildingsIds = this.buildingsIds;
        final HashMap<String, Building> buildingsAdminIdHash = this.buildingsAdminIdHash;
        for (final Building b : this.buildings) {
            final BuildingInfo bi = b.buildingInfo;
            final String[] aliases = bi.aliases;
            if (aliases != null && aliases.length == 0) {
                bi.aliases = null;
            }
            final HashMap<String, DataField> buildingInfoFields = bi.fields;
            if (buildingInfoFields != null && buildingInfoFields.isEmpty()) {
                b.buildingInfo.fields = null;
            }
            buildingsIds.put(b.getId(), b);
            buildingsAdminIdHash.put(b.getAdministrativeId().toLowerCase(), b);
        }

        if (!this.buildingsInView.isEmpty()) {
            for (int i=this.buildingsInView.size(); --i >= 0;) {
                final Building b = this.buildingsInView.get(i);
                if (b != null && buildingsIds.get(b.getId()) == null) {
                    this.buildingsInView.remove(b);
                }
            }
        }
    }


    final void clearBuildingFlags() {

        final List<Building> buildings = this.buildings;

        for(final Building b : buildings) {
            b.flags &= ~3;
        }
    }


    /**
     * For a specified LatLng, returns the Building that this position is contained in - if it is contained in any.
     *
     * @param position The position to find a Building for
     *
     * @return The Building contained by position.
     */
    @Nullable
    public Building getBuilding(@NonNull final LatLng position) {

        final double positionLat = position.latitude;
        final double positionLng = position.longitude;

        for(final Building b : this.buildings) {
            final double[] bbox = b.getBoundingBoxAsArray();

            final double bbMaxLat = bbox[3];
            final double bbMaxLng = bbox[2];
            final double bbMinLat = bbox[1];
            final double bbMinLng = bbox[0];

            if ((positionLat < bbMaxLat && positionLat > bbMinLat) && (positionLng < bbMaxLng && positionLng > bbMinLng)) {
                return b;
            }
        }
        return null;
    }


    /**
     * Get a building that has the specified administrative id (compared ignoring case).
     *
     * @param administrativeId The administrative id for the building.
     *
     * @return The Building that the specified administrative id belongs to.
     */
    @Nullable
    public Building getBuildingByAdminId(@Nullable final String administrativeId) {
        if (!TextUtils.isEmpty(administrativeId)) {
            return this.buildingsAdminIdHash.get(administrativeId.toLowerCase());
        }
        return null;
    }


    /**
     * Get a Building by its Id
     *
     * @param buildingId The Id of the Building
     *
     * @return The Building matching the specified id
     */
    @Nullable
    public Building getBuildingById(@Nullable final String buildingId) {
        Building result = null;
        final List<Building> buildings = this.buildings;
        if (buildings != null && !TextUtils.isEmpty(buildingId)) {
            final int nBuildings = buildings.size();
            for (int i=0; i<nBuildings; i++) {
                final Building b = buildings.get(i);
                if (b != null && b.getId().equalsIgnoreCase(buildingId)) {
                    result = b;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the building overlapping the bounds whose bounding box edge lies closest to the center of the bounds.
     *
     * @param bounds A bounds object from e.g. Google Maps API
     * @return Building that lies within the provided bounds
     */
    @Nullable
    public Building getBuildingInBounds(@NonNull final LatLngBounds bounds) {

        final List<Building> buildings = this.buildings;

        if (buildings == null)
            return null;

        Building closestBuilding = null;
        double minDist = Double.MAX_VALUE;

        final double west  = bounds.southwest.longitude;
        final double east  = bounds.northeast.longitude;
        final double south = bounds.southwest.latitude;
        final double north = bounds.northeast.latitude;

        final double cntrLng = (west + east) * 0.5d;
        final double cntrLat = (south + north) * 0.5d;

        for (final Building b : buildings) {
            final double[] bbox = b.getBoundingBoxAsArray();
            final boolean east2West = east < bbox[X0];
            final boolean west2East = west > bbox[X1];
            final boolean north2South = north < bbox[Y0];
            final boolean south2North = south > bbox[Y1];

            if (!east2West && !west2East && !north2South && !south2North) {

                double currentDist = FastSphericalUtils.getSquaredDistanceToLine(cntrLng, cntrLat, bbox[X0], bbox[Y0], bbox[X1], bbox[Y0]);
                if (currentDist < minDist) {
                    minDist = currentDist;
                    closestBuilding = b;
                }

                currentDist = FastSphericalUtils.getSquaredDistanceToLine(cntrLng, cntrLat, bbox[X1], bbox[Y0], bbox[X1], bbox[Y1]);
                if (currentDist < minDist) {
                    minDist = currentDist;
                    closestBuilding = b;
                }

                currentDist = FastSphericalUtils.getSquaredDistanceToLine(cntrLng, cntrLat, bbox[X0], bbox[Y1], bbox[X1], bbox[Y1]);
                if (currentDist < minDist) {
                    minDist = currentDist;
                    closestBuilding = b;
                }

                currentDist = FastSphericalUtils.getSquaredDistanceToLine(cntrLng, cntrLat, bbox[X0], bbox[Y0], bbox[X0], bbox[Y1]);
                if (currentDist < minDist) {
                    minDist = currentDist;
                    closestBuilding = b;
                }
            }
        }

        return closestBuilding;
    }

    /**
     * @return A defensive copy list of buildings
     */
    @NonNull
    public List<Building> getBuildings() {
        return Utils.copyList(this.buildings);
    }


    /**
     * Returns the buildings overlapping the bounds, with the one covering the largest area first.
     *
     * @param bounds A bounds object from Google Maps
     * @return The buildings that lie within the provided bounds
     */
    @Nullable
    public List<Building> getBuildingsInBounds(@NonNull final LatLngBounds bounds) {

        final List<Building> buildings = this.buildings;

        if (buildings == null)
            return null;

        Building closestBuilding = null;
        double closestBuildingCoveredArea = 0.0;

        this.buildingsInView.clear();

        final List<Building> buildingsInView = this.buildingsInView;

        final double west  = bounds.southwest.longitude;
        final double east  = bounds.northeast.longitude;
        final double south = bounds.southwest.latitude;
        final double north = bounds.northeast.latitude;

        for (final Building b : this.buildings) {
            final double[] bbox = b.getBoundingBoxAsArray();
            final boolean east2West = east < bbox[X0];
            final boolean west2East = west > bbox[X1];
            final boolean north2South = north < bbox[Y0];
            final boolean south2North = south > bbox[Y1];

            if (!east2West && !west2East && !north2South && !south2North) {

                final double coveredArea = intersectionArea(bbox, bounds);
                if (coveredArea >= closestBuildingCoveredArea) {
                    closestBuildingCoveredArea = coveredArea;
                    closestBuilding = b;
                }

                buildingsInView.add(b);
            }
        }

        final int closesBuildingIndex = buildingsInView.indexOf(closestBuilding);
        if (closesBuildingIndex > 0 && buildingsInView.size() > 1) {
            Collections.swap(buildingsInView, 0, closesBuildingIndex);
        }

        return this.buildingsInView;
    }


    /**
     * For a specified LatLngBounds, returns the Building whose bounding box covers the largest part of the bounds - if any overlaps them.
     *
     * @param bounds The bounds to find a Building for
     *
     * @return The Building covering the largest part of the LatLngBounds bounds.
     */
    public @Nullable Building getCurrentBuilding(@NonNull final LatLngBounds bounds) {

        final List<Building> buildings = this.buildings;
        if (buildings == null)
            return null;

        Building closestBuilding = null;
        double closestBuildingCoveredArea = 0.0;
        final double west  = bounds.southwest.longitude;
        final double east  = bounds.northeast.longitude;
        final double south = bounds.southwest.latitude;
        final double north = bounds.northeast.latitude;

        for (final Building b : buildings) {
            final double[] buildingBox = b.getBoundingBoxAsArray();
            final boolean east2West = east < buildingBox[X0];
            final boolean west2East = west > buildingBox[X1];
            final boolean north2South = north < buildingBox[Y0];
            final boolean south2North = south > buildingBox[Y1];

            if (!east2West && !west2East && !north2South && !south2North) {

                final double coveredArea = intersectionArea(buildingBox, bounds);
                if (coveredArea >= closestBuildingCoveredArea) {
                    closestBuildingCoveredArea = coveredArea;
                    closestBuilding = b;
                }
            }
        }
        return closestBuilding;
    }


    public static double intersectionArea(@NonNull final double[] bbox, @NonNull final LatLngBounds bounds)
    {
        double x0 = Math.max(bbox[X0], bounds.southwest.longitude);
        double x1 = Math.min(bbox[X1], bounds.northeast.longitude);
        double y0 = Math.max(bbox[Y0], bounds.southwest.latitude);
        double y1 = Math.min(bbox[Y1], bounds.northeast.latitude);

        double dx = x1 - x0;
        double dy = y1 - y0;

        if (dx < 0 || dy < 0 ) {
            return 0;
        }

        return dx*dy;
    }


    final void setUpdatingCollection(final boolean updating) {
        this.updatingCollection.set(updating);
    }
}

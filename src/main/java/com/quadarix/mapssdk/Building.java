/*
 * Models a building as Gson fills it from map data: polygon geometry, an anchor point, identifiers
 * and a map of floors keyed by z-index. Several derived values are computed on first request and
 * cached in fields. getProcessedFloors stamps each Floor once with this building's id, admin id
 * and z-index. getFloors, getFloorsIndexesNamesMap, getInitFloorZIndex, getLatLngBoundingBox and
 * buildMPLocation build on those floors or on the geometry and keep their results. A flags word
 * tracks the building's change status through setStatusFlags.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


@SuppressWarnings("WeakerAccess")
public class Building extends GeoData implements MPModelBase
{

    static final String TAG = "Building";

    @Deprecated
    public
    @Nullable LineStringGeometry getPerimeter()
    {
        return null;
    }

    @com.google.gson.annotations.SerializedName("geometry")
    PolygonGeometry geometry;

    @com.google.gson.annotations.SerializedName("anchor")
    Point anchor;

    @com.google.gson.annotations.SerializedName("id")
    private String id;

    @com.google.gson.annotations.SerializedName("externalId")
    private String externalId;

    @com.google.gson.annotations.SerializedName("administrativeId")
    String administrativeId;

    @com.google.gson.annotations.SerializedName("defaultFloor")
    Integer defaultFloor;

    @com.google.gson.annotations.SerializedName("floors")
    HashMap<Integer, Floor> floors;

    @com.google.gson.annotations.SerializedName("buildingInfo")
    BuildingInfo buildingInfo;

    @com.google.gson.annotations.SerializedName("address")
    private String address;

    @com.google.gson.annotations.SerializedName("venueId")
    String venueId;



    /**
     * These are two-bit status codes held in the low bits of flags. STATUS_DELETED equals the
     * mask, so the codes are values, not independent bits.
     */
    static final int STATUS_NO_CHANGES = 0x00;
    static final int STATUS_ADDED = 0x01;
    static final int STATUS_UPDATED = 0x02;
    static final int STATUS_DELETED = 0x03;
    static final int STATUS_FIELDS_MASK = STATUS_DELETED | STATUS_UPDATED | STATUS_ADDED;

    int internalId;

    int parentId;

    int flags;

    LatLngBounds mBoundingBox;


    /**
     * Integer.MAX_VALUE means not yet resolved; getInitFloorZIndex fills it in on first use.
     */
    int initFloorIndex = Integer.MAX_VALUE;
    boolean floorObjectsProcessed;
    List<Floor> mFloorList;
    HashMap<Integer, String> mFloorNames;

    MPLocation mpLocation;

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Building)
        {
            Building b = (Building)obj;
            // Two buildings are equal when their ids match, whatever their other fields hold; id
            // must be non-null here.
            return id.contentEquals(b.id);
        }
        else
        {
            return false;
        }
    }

    Building()
    {
        // Gson also uses this no-argument constructor, so both deserialized buildings and
        // Builder-made ones start with STATUS_ADDED.
        setStatusFlags(STATUS_ADDED);
    }

    public @NonNull String getAddress()
    {
        return address != null? address : "";
    }

    public @NonNull String getAdministrativeId()
    {
        return administrativeId;
    }

    public @Nullable String[] getAliases()
    {
        return buildingInfo.getAliases();
    }

    public @NonNull Point getAnchor()
    {
        return anchor;
    }

    public @Nullable double[] getBoundingBox()
    {
        return geometry.bbox;
    }

    public final @Nullable double[] getBoundingBoxAsArray()
    {
        return geometry.bbox;
    }

    public @NonNull double[][][] getCoordinates()
    {
        return geometry.coordinates;
    }


    public int getDefaultFloorIndex()
    {
        // Integer.MAX_VALUE is the sentinel for no default floor, the same value initFloorIndex
        // uses for unresolved.
        return (defaultFloor != null)? defaultFloor : Integer.MAX_VALUE;
    }

    public @NonNull String getExternalId()
    {
        return externalId;
    }

    public @Nullable DataField getField(@Nullable String fieldKey)
    {
        HashMap<String, DataField> dataFields = buildingInfo.fields;
        return (dataFields != null && fieldKey != null)? dataFields.get(fieldKey) : null;
    }

    public @Nullable Floor getFloorByZIndex(int zIndex)
    {
        // Reads floors directly, so unlike with getProcessedFloors the returned Floor may not yet
        // carry its building id and z-index.
        return floors.get(zIndex);
    }

    public int getFloorCount()
    {
        return floors.size();
    }

    @Deprecated
    public @NonNull HashMap<Integer, String> getFloorMap()
    {
        return getFloorsIndexesNamesMap();
    }


    public @NonNull List<Floor> getFloors()
    {
        // Built once from the processed floors and sorted with Floor.compareTo; later changes to
        // floors do not reach this cached list.
        if (mFloorList == null)
        {
            mFloorList = new ArrayList<>(getProcessedFloors().values());
            Collections.sort(mFloorList, Floor::compareTo);
        }
        return mFloorList;
    }

    public @NonNull HashMap<Integer, String> getFloorsIndexesNamesMap()
    {
        // Cached after the first call. Each entry maps a z-index to that floor's display name.
        if (mFloorNames == null)
        {
            HashMap<Integer, Floor> floorMap = getProcessedFloors();
            int size = floorMap.size();
            mFloorNames = new HashMap<>(size);

            for (Map.Entry<Integer, Floor> entry : floorMap.entrySet())
                mFloorNames.put(entry.getKey(), entry.getValue().getDisplayName());
        }
        return mFloorNames;
    }

    public @NonNull PolygonGeometry getGeometry()
    {
        return geometry;
    }

    public @NonNull String getId()
    {
        return id;
    }

    public @Nullable Floor getDefaultFloor()
    {
        return (defaultFloor != null)? getProcessedFloors().get(defaultFloor) : null;
    }

    public @Nullable Floor getInitFloor()
    {
        // If the chosen index has no floor, this falls back to z-index 0, which may also be
        // missing and give null.
        Floor floor = getProcessedFloors().get(getInitFloorZIndex());
        if (floor == null && !getProcessedFloors().isEmpty())
            floor = getProcessedFloors().get(0);

        return floor;
    }

    public int getInitFloorZIndex()
    {
        // The index is resolved in this order: the cached value, then defaultFloor, then the
        // lowest non-negative key. Example: with no default and floors {-1, 1, 2}, the result is
        // 1.
        if (initFloorIndex != Integer.MAX_VALUE)
            return initFloorIndex;

        int defaultFloorIndex = getDefaultFloorIndex();
        if (defaultFloorIndex != Integer.MAX_VALUE)
        {
            initFloorIndex = defaultFloorIndex;
            return initFloorIndex;
        }

        // Without a default floor, use the lowest non-negative floor index
        int floorIndex = Integer.MAX_VALUE;
        for (int zIndex : getProcessedFloors().keySet())
        {
            if (zIndex >= 0 && zIndex < floorIndex)
                floorIndex = zIndex;
        }

        // If every key is negative or there are no floors, this stays Integer.MAX_VALUE, so the
        // search repeats on each call, and in developer mode the precondition check fails.
        initFloorIndex = floorIndex;

        if (dbglog.isDeveloperMode())
            Preconditions.checkArgument(initFloorIndex != Integer.MAX_VALUE, "Invalid value for the initial floor index: " + initFloorIndex);

        return initFloorIndex;
    }

    public @Nullable LatLngBounds getLatLngBoundingBox()
    {
        if (mBoundingBox != null)
        {
            return mBoundingBox;
        }
        else
        {
            PolygonGeometry polygon = geometry;
            // The assignment caches the bounds. With no geometry, null is returned and nothing is
            // cached.
            return (polygon != null)? (mBoundingBox = polygon.getLatLngBounds()) : null;
        }
    }


    public @NonNull String getName()
    {
        return buildingInfo.getName();
    }

    public @NonNull String getVenueId()
    {
        return venueId;
    }

    public boolean hasFloorIndex(int floorIndex)
    {
        return (floors.get(floorIndex) != null);
    }


    public boolean isInside(@Nullable Point point)
    {
        // A missing geometry or a null point counts as outside.
        return (geometry != null && point != null)? geometry.isInside(point) : false;
    }

    public void setAnchor(@NonNull Point anchor)
    {
        this.anchor = anchor;
    }

    @Override
    public String toString()
    {
        // Example developer-mode output for floors 0 and 1: floorIndices='0,1,', with a trailing
        // comma. The order follows HashMap iteration.
        if (dbglog.isDeveloperMode())
        {
            String name = buildingInfo != null ? buildingInfo.getName() : "#No Name#";
            StringBuilder floorIndices = new StringBuilder();
            for (Integer i : floors.keySet())
                floorIndices.append(i).append(',');
			return "Building{"
					+ "administrativeId='" + administrativeId + '\''
					+ ". buildingName='" + name + '\''
					+ ", defaultFloor='" + defaultFloor + '\''
					+ ", floorIndices='" + floorIndices.toString() + '\''
					+ '}';
        }
        else
        {
            return super.toString();
        }
    }

    // Replaces the status bits, leaving the other flag bits untouched
    final void setStatusFlags(int buildingStatus)
    {
        // Example: with flags 0x0D, setStatusFlags(STATUS_UPDATED) gives 0x0D & ~0x03 = 0x0C, then
        // 0x0C | 0x02 = 0x0E.
        flags &= ~STATUS_FIELDS_MASK;
        flags |= (buildingStatus & STATUS_FIELDS_MASK);
    }



    final @NonNull HashMap<Integer, Floor> getProcessedFloors()
    {
        // Each Floor receives this building's id and admin id, and its own map key as z-index.
        // Later calls skip the loop because floorObjectsProcessed is set.
        if (!floorObjectsProcessed)
        {
            for (Map.Entry<Integer, Floor> entry : floors.entrySet())
            {
                Floor floor = entry.getValue();
                int floorIndex = entry.getKey();
                floor.setBuildingId(id);
                floor.setZIndex(floorIndex);
                floor.setBuildingAdminID(administrativeId);
            }

            floorObjectsProcessed = true;
        }
        return floors;
    }

    final @NonNull MPLocation buildMPLocation(@NonNull String venueId)
    {
        // Built once, so a later call with a different venueId still returns the first MPLocation.
        if (mpLocation == null)
        {
            MPLocation.Builder builder = new MPLocation.Builder(this.id);
            builder.setName(getName())
                    .setCategories(Collections.singletonList("building"))
                    .setExternalId(this.externalId)
                    .setVenue(venueId)
                    .setGeometry(this.geometry)
                    .setLocationType("building")
                    .setStatus(this.status)
                    .setFloor(0);

            // Aliases are the buildingInfo aliases, if any, plus the address as a final entry when
            // it is non-empty. For example, ["North Wing"] with address "Block B" gives ["North
            // Wing", "Block B"].
            String[] aliases = new String[0];
            if (getAliases() != null)
                aliases = getAliases();

            if (!getAddress().isEmpty())
                aliases = ArrayUtils.concat(aliases, new String[]{getAddress()});

            builder.setAliases(aliases);
            mpLocation = builder.build();
        }

        return mpLocation;
    }


    protected static class Builder
    {
        @Nullable
        private String buildingId;
        @Nullable
        private String administrativeId;

        /**
         * Only id and administrativeId are set here. Geometry, floors and buildingInfo stay null,
         * so getters that dereference them need those fields filled in first.
         */
        public Building build()
        {
            Building building = new Building();
            building.id = this.buildingId;
            building.administrativeId = this.administrativeId;
            return building;
        }

        @NonNull
        public Builder setAdministrativeId(String name)
        {
            this.administrativeId = name;
            return this;
        }

        @NonNull
        public Builder setBuildingId(String id)
        {
            this.buildingId = id;
            return this;
        }


    }
}

/*
 * Base for GeoJSON-style shapes that Gson builds from JSON. The "type" string comes from the data,
 * while each subclass sets its numeric TYPE_ code and supplies a containment test and a prepare
 * step. Constants name the slots in coordinate pairs and bounding-box arrays. Two asString methods
 * turn a numeric code back into its GeoJSON type name, falling back to "Point".
 */
package com.quadarix.mapssdk;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.google.android.gms.maps.model.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents a vector object (Point, LineString, Polygon, etc.)
 * <p>
 */

public abstract class Geometry implements MPModelBase {
    public static final int Z = 2;
    /**
     * Slots 0 to 3 of a four-entry bounding-box array, named as southwest longitude, southwest
     * latitude, northeast longitude and northeast latitude, so each corner gives longitude before
     * latitude.
     */
    public static final int BBOX_SW_LNG = 0;
    public static final int BBOX_SW_LAT = 1;
    public static final int BBOX_NE_LNG = 2;
    public static final int BBOX_NE_LAT = 3;
    public static final float POINT_AREA = 0.5f;

    /**
     * Longitude sits at index 0 and latitude at index 1, the GeoJSON order, so a coordinate pair
     * reads [lng, lat], the reverse of LatLng's constructor order.
     */
    public static final int LNG = 0;
    public static final int LAT = 1;

    /**
     * Source-only lint annotation that limits an int to the seven TYPE_ codes below; it leaves
     * nothing behind at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_POINT,
            TYPE_MULTIPOINT,
            TYPE_LINESTRING,
            TYPE_MULTILINESTRING,
            TYPE_POLYGON,
            TYPE_MULTIPOLYGON,
            TYPE_GEOMETRYCOLLECTION
    })
    public @interface GeometryType {
    }

    /**
     * Codes run from 0 to 6 with no gaps, and both asString methods switch on them.
     */
    public static final int TYPE_POINT = 0;
    public static final int TYPE_MULTIPOINT = 1;
    public static final int TYPE_LINESTRING = 2;
    public static final int TYPE_MULTILINESTRING = 3;
    public static final int TYPE_POLYGON = 4;
    public static final int TYPE_MULTIPOLYGON = 5;
    public static final int TYPE_GEOMETRYCOLLECTION = 6;

    /**
     * Exact GeoJSON type names; the StringDef below limits annotated strings to these seven
     * values.
     */
    public static final @NonNull String POINT = "Point";
    public static final @NonNull String MULTIPOINT = "MultiPoint";
    public static final @NonNull String LINESTRING = "LineString";
    public static final @NonNull String MULTILINESTRING = "MultiLineString";
    public static final @NonNull String POLYGON = "Polygon";
    public static final @NonNull String MULTIPOLYGON = "MultiPolygon";
    public static final @NonNull String GEOMETRYCOLLECTION = "GeometryCollection";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({POINT,
            MULTIPOINT,
            LINESTRING,
            MULTILINESTRING,
            POLYGON,
            MULTIPOLYGON,
            GEOMETRYCOLLECTION
    })
    public @interface GeometryTypeName {
    }

    /**
     * Read by Gson from the JSON "type" key; LineStringGeometry also sets it in its constructor,
     * next to iType.
     */
    @com.google.gson.annotations.SerializedName("type")
    protected @NonNull String type;
    /**
     * Numeric counterpart of type, set by subclass constructors; asString reads it.
     */
    int iType;

    /**
     * Both GeometryCollectionGeometry and LineStringGeometry throw UnsupportedOperationException
     * here.
     */
    abstract boolean isInside(@NonNull LatLng latlng);

    abstract void prepare();

    public int getIType() {
        return iType;
    }

    public @NonNull
    String getType() {
        return type;
    }

    /**
     * Returns the geometry object as a string name, e.g. "Point", "MultiPoint", etc.
     *
     * @return {@link GeometryTypeName} representative of the geometry object
     */
    public @NonNull
    @GeometryTypeName
    String asString() {
        // An unknown code falls to default and yields "Point". An iType left at its default of 0
        // also gives "Point", because TYPE_POINT is 0.
        switch (iType) {
            case TYPE_GEOMETRYCOLLECTION:
                return GEOMETRYCOLLECTION;
            case TYPE_LINESTRING:
                return LINESTRING;
            case TYPE_MULTILINESTRING:
                return MULTILINESTRING;
            case TYPE_MULTIPOINT:
                return MULTIPOINT;
            case TYPE_MULTIPOLYGON:
                return MULTIPOLYGON;
            case TYPE_POINT:
                return POINT;
            case TYPE_POLYGON:
                return POLYGON;
            default:
                return POINT;
        }
    }

    /**
     * Returns the geometry object as a string name, e.g. "Point", "MultiPoint", etc.
     *
     * @return {@link GeometryTypeName} representative of the geometry object
     */
    public static @NonNull
    @GeometryTypeName
    String asString(@GeometryType int geometryType) {
        // Same mapping as the instance method, for a code passed in: asString(5) returns
        // "MultiPolygon", and an out-of-range value such as 42 returns "Point".
        switch (geometryType) {
            case TYPE_GEOMETRYCOLLECTION:
                return GEOMETRYCOLLECTION;
            case TYPE_LINESTRING:
                return LINESTRING;
            case TYPE_MULTILINESTRING:
                return MULTILINESTRING;
            case TYPE_MULTIPOINT:
                return MULTIPOINT;
            case TYPE_MULTIPOLYGON:
                return MULTIPOLYGON;
            case TYPE_POLYGON:
                return POLYGON;
            case TYPE_POINT:
            default:
                return POINT;
        }
    }
}

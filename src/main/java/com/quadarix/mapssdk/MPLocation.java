/*
 * Holds a location's data, copied either from a Builder for locations the SDK makes or from a data
 * Location. With the data it keeps numeric keys from a counter shared by all locations and the
 * state of its map view. Both constructors end in initKeys, which needs id and locationType
 * already set. The map point is computed on first use and then kept, and the search form is built
 * on first use and rebuilt only when the handle changes. Selection, info windows and view reset
 * are passed on to the LocationView when one is attached.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;
import com.mapspeople.micommon.MILocation;
import com.mapspeople.micommon.MILocationStatus;
import com.mapspeople.micommon.MITextProperty;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A location of the venue (a room, an area, a point of interest, a floor, a building or the venue
 * itself): its data, its geometry and the state of its view on the map.
 */
public class MPLocation implements MPModelBase
{
    /**
     * Bits of status. E.g. status 1 is passed to search as ACTIVE only, and the default 3 as both
     * ACTIVE and SEARCHABLE.
     */
    static final int STATUS_ACTIVE = 1;
    static final int STATUS_SEARCHABLE = 2;

    /**
     * Shared by every location and changed only under the class lock in initKeys; the first
     * location gets 1 and each later one the next number.
     */
    private static int nextKey = 0;

    // ----- data -----
    @NonNull
    String id;
    @Nullable
    String name;
    @Nullable
    String externalId;
    /** The POI type name; display rules are looked up by it. */
    @Nullable
    String type;
    /** The base kind: "room", "area", "poi", "floor", "building" or "venue". */
    @Nullable
    String locationType;
    /**
     * From the data these are the keys of the properties' category map; the list is never null and
     * empty when none are given.
     */
    @NonNull
    List<String> categories = new ArrayList<>( 0 );
    /**
     * Never null; an array from the builder or the data is taken as is, not copied.
     */
    @NonNull
    String[] aliases = new String[0];
    @Nullable
    String venue;
    @Nullable
    String building;
    /**
     * Also the floor of the point that getPoint computes.
     */
    int floorIndex;
    @Nullable
    String floorName;
    @Nullable
    String description;
    @Nullable
    String imageUrl;
    /**
     * Both bits stay set unless the builder or the data gives a status.
     */
    int status = STATUS_ACTIVE | STATUS_SEARCHABLE;
    @Nullable
    Geometry geometry;
    /**
     * Null until given, or until getPoint first computes it; after that the value is kept.
     */
    @Nullable
    Point position;
    /** The data's properties, with the display rule the data sets for this location. */
    @NonNull
    PropertyData displayData = new PropertyData();

    // ----- keys -----
    /** The id, as the key of maps keyed by location. */
    @NonNull
    String locationKey;
    /** A number unique to this object; the map keys its views and markers by it. */
    int locationId;
    /**
     * These four all take the value of locationId in initKeys.
     */
    int uniqueKey;
    int numericId;
    int locationIndex;
    int internalId;
    /** Given by the location manager when the location is first cached. */
    int handle;
    int sourceId;

    // ----- view state -----
    @Nullable
    LocationView locationView;
    @Nullable
    MPIconInfo iconInfo;
    @NonNull
    List<LatLng> outlinePoints = new ArrayList<>( 0 );
    int animationDuration;
    /** Bit 0x80: a building; bit 8: the data's display rule shows the icon. */
    int areaFlags;
    /** Bit 2: the icon URL takes the pixel size. */
    int displayFlags;
    /** Bit 0x10: a custom icon bitmap is loaded. */
    int loadFlags;
    /** Bit 1: the data gives a display rule. */
    int customFlags;
    int flags;
    boolean selected;
    boolean polygonVisible;
    boolean cloned;

    // ----- loaded content, dropped when the solution changes -----
    @NonNull
    List<Object> infoWindows = new ArrayList<>( 0 );
    @Nullable
    Object infoWindow;
    @Nullable
    Object site;
    @Nullable
    Object details;
    @Nullable
    Double distance;
    @Nullable
    String jsonDocument;
    long nativeHandle;
    int locationState;
    int domain;

    /**
     * The last search form built; it is reused while its handle equals handle.
     */
    @Nullable
    private MILocation miLocation;

    /**
     * An empty location with no geometry, at (0, 0) on floor 0.
     */
    MPLocation()
    {
        // Like any other location, this one takes a fresh number from the counter.
        this( new Builder( "" ) );
    }

    MPLocation( @NonNull Builder builder )
    {
        id = builder.id;
        name = builder.name;
        externalId = builder.externalId;
        type = builder.type;
        locationType = builder.locationType;
        if ( builder.categories != null )
        {
            // Copied, so the caller's list can change without affecting the location.
            categories = new ArrayList<>( builder.categories );
        }
        if ( builder.aliases != null )
        {
            aliases = builder.aliases;
        }
        venue = builder.venue;
        building = builder.building;
        floorIndex = builder.floor;
        floorName = builder.floorName;
        status = builder.status;
        geometry = builder.geometry;
        position = builder.position;
        // Called last because it reads id and locationType.
        initKeys();
    }

    /**
     * A location from the data.
     */
    MPLocation( @NonNull Location data )
    {
        id = data.id;
        // Data without properties gets a new PropertyData, so the reads below need no null checks
        // and displayData is never null.
        PropertyData p = data.properties != null ? data.properties : new PropertyData();
        displayData = p;
        name = p.name;
        externalId = p.externalId;
        type = p.type;
        locationType = p.locationType;
        if ( p.categories != null )
        {
            // Only the keys of the category map are kept, in the map's iteration order.
            categories = new ArrayList<>( p.categories.keySet() );
        }
        if ( p.aliases != null )
        {
            aliases = p.aliases;
        }
        venue = p.venue;
        building = p.building;
        floorIndex = p.floor;
        floorName = p.floorName;
        description = p.description;
        imageUrl = p.imageurl;
        if ( p.status != null )
        {
            // A missing status keeps the default of active and searchable.
            status = p.status;
        }
        geometry = data.geometry;
        // An anchor in the data becomes the position, so getPoint returns it unchanged.
        position = p.anchor;
        if ( p.displayRule != null )
        {
            // Bit 1 records that the data gave a rule. hasCmsDisplayRule reads this bit, and
            // clearCustomFlags can remove it while displayData still holds the rule.
            customFlags |= 1;
            // An unset iconVisible counts as visible, so only an explicit false leaves area bit 8
            // clear.
            if ( p.displayRule.iconVisible == null || p.displayRule.iconVisible )
            {
                areaFlags |= 8;
            }
            if ( p.displayRule.imageSize != null )
            {
                displayFlags |= 2;
            }
        }
        initKeys();
    }

    private void initKeys()
    {
        locationKey = id;
        synchronized ( MPLocation.class )
        {
            // Incremented under the class lock, so locations made on different threads never share
            // a number.
            locationId = ++nextKey;
        }
        uniqueKey = locationId;
        numericId = locationId;
        locationIndex = locationId;
        internalId = locationId;
        // Compared with case: only the exact string "building" sets bit 0x80.
        if ( "building".equals( locationType ) )
        {
            areaFlags |= 0x80;
        }
    }

    // ----- public data -----

    @NonNull
    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    @Nullable
    public String getExternalId()
    {
        return externalId;
    }

    @Nullable
    public String getType()
    {
        return type;
    }

    @NonNull
    public List<String> getCategories()
    {
        // Returns the field itself, so changes made through it change the location.
        return categories;
    }

    @Nullable
    public String getVenue()
    {
        return venue;
    }

    @Nullable
    public String getBuilding()
    {
        return building;
    }

    public int getFloor()
    {
        return floorIndex;
    }

    @Nullable
    public String getFloorName()
    {
        return floorName;
    }

    @Nullable
    public String getImageURL()
    {
        return imageUrl;
    }

    @Nullable
    public Geometry getGeometry()
    {
        return geometry;
    }

    /**
     * Where the location sits on the map, on its floor: the anchor the data gives, else the point
     * itself for a point geometry, else the middle of the geometry's bounds.
     */
    @NonNull
    public Point getPoint()
    {
        // The result is stored in position, so the first call fixes the point and a later geometry
        // change does not move it.
        if ( position == null )
        {
            LatLng center = null;
            if ( geometry instanceof Point )
            {
                center = ( (Point) geometry ).getLatLng();
            }
            else if ( geometry instanceof PolygonGeometry && ( (PolygonGeometry) geometry ).getLatLngBounds() != null )
            {
                // E.g. bounds from (0, 0) to (2, 4) give the point (1, 2) on floorIndex.
                center = ( (PolygonGeometry) geometry ).getLatLngBounds().getCenter();
            }
            else if ( geometry instanceof MultiPolygonGeometry && ( (MultiPolygonGeometry) geometry ).getLatLngBounds() != null )
            {
                center = ( (MultiPolygonGeometry) geometry ).getLatLngBounds().getCenter();
            }
            // With no anchor and no usable geometry, the point falls back to latitude 0, longitude
            // 0 on the location's floor.
            position = center != null ? new Point( center.latitude, center.longitude, floorIndex ) : new Point( 0.0, 0.0, floorIndex );
        }
        return position;
    }

    @NonNull
    final Point getPositionPoint()
    {
        return getPoint();
    }

    @NonNull
    public LatLng getLatLng()
    {
        return getPoint().getLatLng();
    }

    /**
     * The area of the geometry in square meters; a point counts as Geometry.POINT_AREA.
     */
    public float getGeometryArea()
    {
        if ( geometry instanceof PolygonGeometry )
        {
            return (float) ( (PolygonGeometry) geometry ).area();
        }
        if ( geometry instanceof MultiPolygonGeometry )
        {
            return (float) ( (MultiPolygonGeometry) geometry ).area();
        }
        // A point geometry, or none at all, gives Geometry.POINT_AREA.
        return Geometry.POINT_AREA;
    }

    public boolean isLocationOfTypeArea()
    {
        // The compare ignores case and is false for a null type; e.g. "Area" counts as an area.
        return "area".equalsIgnoreCase( locationType );
    }

    public boolean isLocationOfTypeRoom()
    {
        return "room".equalsIgnoreCase( locationType );
    }

    public boolean isLocationOfTypeVenue()
    {
        return "venue".equalsIgnoreCase( locationType );
    }

    public boolean isLocationOfTypeBuilding()
    {
        return "building".equalsIgnoreCase( locationType );
    }

    public boolean isLocationOfTypeFloor()
    {
        return "floor".equalsIgnoreCase( locationType );
    }

    // ----- package -----

    final boolean isInsideABuilding()
    {
        // An empty building id counts as outside any building.
        return building != null && !building.isEmpty();
    }

    final boolean hasDisplayRuleSource()
    {
        // Reads displayData, whereas hasCmsDisplayRule reads the flag.
        return displayData.displayRule != null;
    }

    final boolean hasCmsDisplayRule()
    {
        return ( customFlags & 1 ) != 0;
    }

    /**
     * Whether a custom rule was given to this very location (custom flag 2).
     */
    final boolean hasCustomDisplayRule()
    {
        return ( customFlags & 2 ) != 0;
    }

    /**
     * Whether the data gives this location a polygon style of its own.
     */
    final boolean hasDisplayPolygon()
    {
        // True only when both the rule and its polygon part are present.
        return displayData.displayRule != null && displayData.displayRule.getPolygonDisplayRule() != null;
    }

    /**
     * Every location falls back to its type's rule when no rule is bound to it.
     */
    final boolean ignoresTypeRules()
    {
        return false;
    }

    final boolean usesBuildingTint()
    {
        return false;
    }

    final boolean isInstanceCloned()
    {
        return cloned;
    }

    final void clearCustomFlags( int mask )
    {
        // E.g. mask 1 clears the data-rule bit and leaves the other bits as they are.
        customFlags &= ~mask;
    }

    final void setIconBitmap( @NonNull Bitmap bitmap, int width, int height )
    {
        if ( iconInfo == null )
        {
            // Created on first use. An existing info keeps its anchor and tint while its source
            // becomes the bitmap.
            iconInfo = new MPIconInfo();
        }
        iconInfo.setBitmap( bitmap, width, height );
        // Bit 0x10 marks a loaded custom icon; removeImages clears it together with the info.
        loadFlags |= 0x10;
    }

    final void removeImages()
    {
        iconInfo = null;
        loadFlags &= ~0x10;
    }

    final void setSelected( boolean selected )
    {
        // Defaults updateMarker to true.
        setSelected( selected, true );
    }

    final void setSelected( boolean selected, boolean updateMarker )
    {
        setSelectedState( selected, updateMarker );
    }

    /**
     * Marks the location selected or not; the view is highlighted, and with updateMarker its info
     * window follows the selection.
     */
    final void setSelectedState( boolean selected, boolean updateMarker )
    {
        // Stored even when no view is attached.
        this.selected = selected;
        LocationView view = locationView;
        if ( view != null )
        {
            // The highlight always follows the selection; the focus state follows it only when
            // updateMarker is set.
            view.setHighlighted( selected );
            if ( updateMarker )
            {
                view.setFocusState( selected );
            }
        }
    }

    final void showInfoWindow()
    {
        if ( locationView != null )
        {
            locationView.showInfoWindow();
        }
    }

    final void hideInfoWindow()
    {
        if ( locationView != null )
        {
            locationView.hideInfoWindow();
        }
    }

    final void setPolygonVisible( boolean visible )
    {
        polygonVisible = visible;
    }

    /**
     * Drops the view: its marker comes off the map and a new view is made when next shown.
     */
    final void resetView()
    {
        LocationView view = locationView;
        if ( view != null )
        {
            view.removeMarker();
        }
        // Cleared even when there was no view, so the next show starts from a new view.
        locationView = null;
    }

    final void recycleView()
    {
        // Same effect as resetView.
        resetView();
    }

    /**
     * The form the location service searches: the handle, the name, external id, aliases and
     * description as text, the groups of its venue, building and categories, its status, floor,
     * position and bounds.
     */
    @NonNull
    final MILocation getMILocation()
    {
        // Rebuilt on the first call or when handle has changed since the last build. Otherwise the
        // cached form is returned, even if the name, categories or floor changed in the meantime.
        if ( miLocation == null || miLocation.getHandle() != handle )
        {
            ArrayList<MITextProperty> properties = new ArrayList<>();
            String language = LanguageManager.getInstance().getCurrentLanguage();
            if ( language == null )
            {
                // With no current language, the texts are passed with an empty language tag.
                language = "";
            }
            if ( name != null )
            {
                properties.add( new MITextProperty( language, "name", name ) );
            }
            if ( externalId != null )
            {
                properties.add( new MITextProperty( language, "externalId", externalId ) );
            }
            // Each alias becomes its own "aliases" property.
            for ( String alias : aliases )
            {
                properties.add( new MITextProperty( language, "aliases", alias ) );
            }
            if ( description != null )
            {
                properties.add( new MITextProperty( language, "description", description ) );
            }
            ArrayList<Integer> groups = new ArrayList<>();
            LocationManager2 manager = LocationManager2.instance;
            // Without a location manager, the groups list stays empty.
            if ( manager != null )
            {
                // A copy, so adding the venue and building does not change categories.
                List<String> groupKeys = new ArrayList<>( categories );
                if ( venue != null )
                {
                    groupKeys.add( venue );
                }
                if ( building != null )
                {
                    groupKeys.add( building );
                }
                // Each indexIds entry maps a number to a key, and the number joins groups when its
                // key matches any group key, ignoring case. E.g. categories ["Food"] and building
                // "B1", with entries 3→"food", 7→"b1" and 9→"x", give groups [3, 7].
                for ( int i = 0; i < manager.indexIds.size(); i++ )
                {
                    String key = manager.indexIds.valueAt( i );
                    for ( String groupKey : groupKeys )
                    {
                        if ( groupKey.equalsIgnoreCase( key ) )
                        {
                            groups.add( manager.indexIds.keyAt( i ) );
                            // Stops at the first match, so each entry adds its number once.
                            break;
                        }
                    }
                }
            }
            // E.g. status 3 gives ACTIVE and SEARCHABLE, and status 2 gives only SEARCHABLE.
            EnumSet<MILocationStatus> statuses = EnumSet.noneOf( MILocationStatus.class );
            if ( ( status & STATUS_ACTIVE ) != 0 )
            {
                statuses.add( MILocationStatus.ACTIVE );
            }
            if ( ( status & STATUS_SEARCHABLE ) != 0 )
            {
                statuses.add( MILocationStatus.SEARCHABLE );
            }
            MICoordinateBounds bounds = null;
            com.google.android.gms.maps.model.LatLngBounds b = null;
            if ( geometry instanceof PolygonGeometry )
            {
                b = ( (PolygonGeometry) geometry ).getLatLngBounds();
            }
            else if ( geometry instanceof MultiPolygonGeometry )
            {
                b = ( (MultiPolygonGeometry) geometry ).getLatLngBounds();
            }
            // Only polygon geometries give bounds; a point or no geometry leaves them null.
            if ( b != null )
            {
                // MICoordinateBounds takes the north-east corner before the south-west one.
                bounds = new MICoordinateBounds( new MICoordinate( b.northeast.latitude, b.northeast.longitude ),
                        new MICoordinate( b.southwest.latitude, b.southwest.longitude ) );
            }
            // The getPoint() call here may compute and store the position if it was not set yet.
            miLocation = new MILocation( handle, properties, groups, new ArrayList<>( categories ), statuses, floorIndex,
                    getPoint().toMICoordinate(), bounds );
        }
        return miLocation;
    }

    /**
     * Builds locations made by the SDK itself (venues, buildings, clusters).
     */
    public static class Builder
    {
        @NonNull
        final String id;
        @Nullable
        String name;
        @Nullable
        String externalId;
        @Nullable
        String type;
        @Nullable
        String locationType;
        @Nullable
        List<String> categories;
        @Nullable
        String[] aliases;
        @Nullable
        String venue;
        @Nullable
        String building;
        int floor;
        @Nullable
        String floorName;
        /**
         * Active and searchable unless setStatus says otherwise.
         */
        int status = STATUS_ACTIVE | STATUS_SEARCHABLE;
        @Nullable
        Geometry geometry;
        @Nullable
        Point position;

        public Builder( @NonNull String id )
        {
            this.id = id;
        }

        @NonNull
        public Builder setName( @Nullable String name )
        {
            this.name = name;
            return this;
        }

        @NonNull
        public Builder setExternalId( @Nullable String externalId )
        {
            this.externalId = externalId;
            return this;
        }

        @NonNull
        public Builder setType( @Nullable String type )
        {
            this.type = type;
            return this;
        }

        @NonNull
        public Builder setLocationType( @Nullable String locationType )
        {
            this.locationType = locationType;
            return this;
        }

        @NonNull
        public Builder setCategories( @Nullable List<String> categories )
        {
            this.categories = categories;
            return this;
        }

        @NonNull
        public Builder setAliases( @Nullable String[] aliases )
        {
            this.aliases = aliases;
            return this;
        }

        @NonNull
        public Builder setVenue( @Nullable String venue )
        {
            this.venue = venue;
            return this;
        }

        @NonNull
        public Builder setBuilding( @Nullable String building )
        {
            this.building = building;
            return this;
        }

        @NonNull
        public Builder setFloor( int floor )
        {
            this.floor = floor;
            // A position set earlier is moved to the new floor; if no position is set yet,
            // setPosition later uses this floor.
            if ( position != null )
            {
                LatLng latLng = position.getLatLng();
                Point moved = new Point( latLng.latitude, latLng.longitude, floor );
                // An identity check: the geometry follows only when it is the very Point that
                // setPosition made. E.g. setPosition then setFloor(2) moves both to floor 2, while
                // a geometry from setGeometry stays put.
                if ( geometry == position )
                {
                    geometry = moved;
                }
                position = moved;
            }
            return this;
        }

        @NonNull
        public Builder setFloorName( @Nullable String floorName )
        {
            this.floorName = floorName;
            return this;
        }

        @NonNull
        public Builder setStatus( int status )
        {
            this.status = status;
            return this;
        }

        @NonNull
        public Builder setGeometry( @Nullable Geometry geometry )
        {
            this.geometry = geometry;
            return this;
        }

        /**
         * The location's point; a location with no geometry also takes it as its geometry.
         */
        @NonNull
        public Builder setPosition( @NonNull LatLng position )
        {
            // Takes the floor set so far; calling setFloor before or after ends on the same floor
            // either way.
            this.position = new Point( position.latitude, position.longitude, floor );
            if ( geometry == null )
            {
                // A later setGeometry still replaces it.
                geometry = this.position;
            }
            return this;
        }

        @NonNull
        public MPLocation build()
        {
            // Each build gives a new location with a new number from the counter.
            return new MPLocation( this );
        }
    }
}

/*
 * Holds the search criteria set on its Builder and converts them once, at construction, into the
 * MIFilter the search library reads. The two stay in step because every field is final. The
 * describe methods turn the same fields into short strings naming the criteria in use.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapspeople.micommon.MIFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a location search: by categories (a location needs one of them), by floor, by a map
 * area, and whether locations that are not searchable are kept.
 */
public class MPFilter
{
    @NonNull
    final MIFilter miFilter;

    /**
     * This is the builder's list itself, not a copy: changing that list later changes this field
     * but not miFilter.
     */
    @Nullable
    final List<String> categories;
    @Nullable
    final Integer floorIndex;
    @Nullable
    final MapExtend mapExtend;
    final boolean ignoreLocationSearchableStatus;

    /**
     * An empty filter: every location.
     */
    MPFilter()
    {
        // A Builder with nothing set gives null categories, floor and extend, and false for the
        // searchable flag.
        this( new Builder() );
    }

    private MPFilter( @NonNull Builder builder )
    {
        categories = builder.categories;
        floorIndex = builder.floorIndex;
        mapExtend = builder.mapExtend;
        ignoreLocationSearchableStatus = builder.ignoreLocationSearchableStatus;
        // Missing criteria are turned into the forms MIFilter takes: no categories into an empty
        // list, no floor into Integer.MAX_VALUE and no extend into null bounds.
        miFilter = new MIFilter(
                categories != null ? new ArrayList<>( categories ) : new ArrayList<>( 0 ),
                floorIndex != null ? floorIndex : Integer.MAX_VALUE,
                mapExtend != null ? mapExtend.toCoordinateBounds() : null,
                ignoreLocationSearchableStatus );
    }

    /**
     * The filters in use, joined by commas, e.g. "categories,floor"; "" when none is.
     */
    @NonNull
    final String describeFilters()
    {
        StringBuilder sb = new StringBuilder();
        // An empty category list counts as no category filter, while a set floor always counts,
        // even floor 0; ignoreLocationSearchableStatus never appears in the text.
        if ( categories != null && !categories.isEmpty() )
        {
            sb.append( "categories," );
        }
        if ( floorIndex != null )
        {
            sb.append( "floor," );
        }
        if ( mapExtend != null )
        {
            sb.append( "mapExtend," );
        }
        if ( sb.length() != 0 )
        {
            // Drops the trailing comma, e.g. "categories,floor," becomes "categories,floor". It is
            // skipped when nothing was added, so an empty filter gives "".
            sb.deleteCharAt( sb.length() - 1 );
        }
        return sb.toString();
    }

    /**
     * The category keys joined by commas, "" when there are none.
     */
    @NonNull
    final String describeCategories()
    {
        // E.g. ["food", "shop"] gives "food,shop"; an empty list also gives "".
        return categories != null ? android.text.TextUtils.join( ",", categories ) : "";
    }

    public static class Builder
    {
        @Nullable
        List<String> categories;
        @Nullable
        Integer floorIndex;
        @Nullable
        MapExtend mapExtend;
        boolean ignoreLocationSearchableStatus;

        @NonNull
        public Builder setCategories( @Nullable List<String> categories )
        {
            this.categories = categories;
            return this;
        }

        @NonNull
        public Builder setFloorIndex( int floorIndex )
        {
            // The floor is boxed, so once set it cannot be unset on this builder.
            this.floorIndex = floorIndex;
            return this;
        }

        @NonNull
        public Builder setMapExtend( @Nullable MapExtend mapExtend )
        {
            this.mapExtend = mapExtend;
            return this;
        }

        @NonNull
        public Builder setIgnoreLocationSearchableStatus( boolean ignore )
        {
            this.ignoreLocationSearchableStatus = ignore;
            return this;
        }

        @NonNull
        public MPFilter build()
        {
            // Every build shares the builder's category list with the new filter.
            return new MPFilter( this );
        }
    }
}

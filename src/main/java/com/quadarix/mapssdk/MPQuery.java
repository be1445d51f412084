/*
 * Collects location search settings (query text, searched properties, a centre point and a radius)
 * and turns them into an MIQuery that holds the search parameters. Builder gathers the values and
 * normalises text and property names as they are set, then build() hands itself to the
 * MPQuery(Builder) constructor, which fills in defaults and creates the MIQuery once. The plain
 * fields keep the builder's raw values, and describeFilters() reads them to name which filters are
 * active.
 */
package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MIOrdering;
import com.mapspeople.micommon.MIQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Used for constructing location queries.
 */

public class MPQuery {

    /**
     * Created once in a constructor and not rebuilt later, so changing queryText through setQuery
     * does not alter it.
     */
    MIQuery miQuery;

    List<String> properties;
    float radius;
    String queryText;

    Point near;

    static final String TAG = "MPQuery";

    // Default constructor - empty query
    MPQuery() {
        // An empty query: no properties, empty text, coordinate (0, 0) and Integer.MAX_VALUE cast
        // to float as the maximum distance, so no distance limit applies in practice.
        miQuery = new MIQuery(
                new ArrayList<>(0),
                "",
                new MICoordinate( 0.0, 0.0 ),
                (float) Integer.MAX_VALUE,
                new ArrayList<>(0) );
    }

    /**
     * Lists the active filters joined by commas, for example "query,near" when both text and a
     * point are set, or an empty string when neither is.
     */
    final String describeFilters () {

        final StringBuilder stringBuilder = new StringBuilder();

        final String query = queryText;

        if ( query != null && query.length() != 0 ) {
            stringBuilder.append("query");
            stringBuilder.append(",");
        }
        if ( near != null ) {
            stringBuilder.append("near");
            stringBuilder.append(",");
        }

        // Drops the trailing comma left by the last appended name; the check skips this when
        // nothing was appended.
        if ( stringBuilder.length() != 0 ) {
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }

        return stringBuilder.toString();
    }



    MPQuery(@NonNull Builder builder ) {

        final String queryText = ( TextUtils.isEmpty( builder.queryText ) ? "" : builder.queryText );
        // Without explicit properties the search covers "name" and "externalId". A given list is
        // copied, so later builder changes do not reach the MIQuery.
        final ArrayList<String> properties = ( ( builder.properties != null ) ? new ArrayList<>(builder.properties) : new ArrayList<>( Arrays.asList( "name", "externalId" ) ) );

        final Point near = builder.near;
        // With no centre point, (0, 0) is passed in its place.
        final MICoordinate coord = ( ( near != null ) ? near.toMICoordinate() : new MICoordinate( 0.0, 0.0 ) );

        final ArrayList<MIOrdering> ordering = new ArrayList<>(0);
        final float maxDistance = builder.radius;

        this.queryText = builder.queryText;
        this.near = builder.near;
        // Keeps the builder's own list reference, which may be null even though the MIQuery
        // received the default list.
        this.properties = builder.properties;
        this.radius = maxDistance;
        this.miQuery = new MIQuery( properties, queryText, coord, maxDistance, ordering );
    }

    /**
     * Set the query string
     */
    public void setQuery (@NonNull String query ) {
        this.queryText = query;
    }

    /**
     * Utility class providing final immutable instances of the class MPQuery.
     */
    public static class Builder {

        @Nullable String queryText;
        @Nullable List<String> properties;

        /**
         * Only setNear(Point) assigns this; otherwise it keeps the float default of 0.
         */
        @Nullable float radius;
        @Nullable Point near;

        /**
         * Lowercases with Locale.ROOT and trims, replaces commaPattern matches with a space, then
         * collapses whitespacePattern matches to one space and trims again. Null clears the text.
         */
        public @NonNull Builder setQuery(@Nullable String queryText ) {
            if ( queryText != null ) {
                this.queryText =  RegexPatterns.whitespacePattern.matcher(
                        RegexPatterns.commaPattern.matcher( queryText.trim().toLowerCase(Locale.ROOT) ).replaceAll(Matcher.quoteReplacement(" ")) )
                        .replaceAll(" "
                        ).trim();
            }
            else {
                this.queryText = null;
            }
            return this;
        }

        /**
         * Changes the caller's list in place and keeps a reference to it. The exact "roomId" is
         * swapped for "externalId" before lowercasing, so it ends up as "externalid". "RoomId"
         * only becomes "roomid".
         */
        public @NonNull Builder setQueryProperties(@Nullable List<String> properties ) {

            if ( properties != null ) {
                Collections.replaceAll( properties, "roomId", "externalId" );

                for ( int i = 0, sz = properties.size(); i < sz; i++ ) {
                    // Uses Locale.ROOT, as setQuery does.
                    properties.set( i, properties.get( i ).toLowerCase(Locale.ROOT) );
                }
            }

            this.properties = properties;
            return this;
        }

        public @NonNull Builder addQueryProperty(@Nullable String property ) {
            if ( property != null ) {
                if ( property.equals("roomId") ) {
                    property = "externalId";
                }
                // Creates the list lazily on the first added property, so a builder with no
                // property calls leaves it null and the defaults apply.
                if ( this.properties == null ) {
                    this.properties = new ArrayList<>(4);
                }
                this.properties.add( property.toLowerCase(Locale.ROOT) );
            }
            return this;
        }


        public @NonNull Builder setNear(@Nullable Point point ) {
            if ( point != null ) {
                this.near = point;
                // The point's z index is used as the search radius. Passing null clears the point
                // but leaves the previous radius in place.
                this.radius = point.getZIndex();
            }
            else {
                this.near = null;
            }
            return this;
        }

        /**
         * Unlike setNear(Point), this overload and the next leave the radius unchanged.
         */
        public @NonNull Builder setNear(@Nullable LatLng point ) {
            this.near = ( ( point != null ) ? new Point( point ) : null );
            return this;
        }

        public @NonNull Builder setNear(double locationLatitude, double locationLongitude ) {
            this.near = new Point( locationLatitude, locationLongitude );
            return this;
        }

        public @NonNull MPQuery build() {
            return new MPQuery( this );
        }
    }
}

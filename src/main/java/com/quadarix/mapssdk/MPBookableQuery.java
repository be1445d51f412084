/*
 * Holds the criteria of a search for bookable locations: a timespan plus optional venue, building,
 * floor index, location, category and location type. Setters collect values in the Builder's own
 * QueryFields. build() copies them into a new QueryFields, so setter calls made after build() do
 * not reach queries already built. Instances come only from build(), and the query exposes nothing
 * but getters.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public class MPBookableQuery
{
    static final class QueryFields
    {
        @Nullable
        public Date startTime;
        @Nullable
        public Date endTime;
        @Nullable
        public Venue venue;
        @Nullable
        public Building building;
        @Nullable
        public Integer floorIndex;
        @Nullable
        public MPLocation location;
        @Nullable
        public String category;
        @Nullable
        public String locationType;

        public QueryFields() {}

        /**
         * A shallow copy: Date, Venue, Building and MPLocation references are shared, so changing
         * a Date object after build() still shows through the query.
         */
        public QueryFields(QueryFields copyFrom) {
            startTime = copyFrom.startTime;
            endTime = copyFrom.endTime;
            venue = copyFrom.venue;
            building = copyFrom.building;
            floorIndex = copyFrom.floorIndex;
            location = copyFrom.location;
            category = copyFrom.category;
            locationType = copyFrom.locationType;
        }
    }

    /**
     * Private, so Builder.build() is the only way to create a query.
     */
    private MPBookableQuery(QueryFields c){
        this.criteria = c;
    }

    /**
     * The initializer runs before the constructor body, which then replaces it with the copy
     * passed by build().
     */
    private QueryFields criteria = new QueryFields();

    @Nullable
    public Building getBuilding() {
        return criteria.building;
    }
    public String getCategory() {
        return criteria.category;
    }
    @Nullable
    public Date getEndTime() {
        return criteria.endTime;
    }
    public Integer getFloorIndex() {
        return criteria.floorIndex;
    }
    public MPLocation getLocation() {
        return criteria.location;
    }
    public String getLocationType() {
        return criteria.locationType;
    }
    @Nullable
    public Date getStartTime() {
        return criteria.startTime;
    }
    @Nullable
    public Venue getVenue() { return criteria.venue; }

    public static class Builder
    {
        private QueryFields criteria = new QueryFields();

        public Builder() {}

        @Nullable
        public MPBookableQuery build()
        {
            // Either time is enough to build, but the URL builder needs both, so a query with only
            // a start time gets error 7002 from getBookableLocations.
            if (criteria.startTime == null && criteria.endTime == null) { return null; }
            return new MPBookableQuery(new QueryFields(criteria));
        }

        @NonNull
        public Builder setBuilding(Building building) {
            criteria.building = building;
            return this;
        }

        @NonNull
        public Builder setCategory(String category) {
            criteria.category = category;
            return this;
        }

        @NonNull
        public Builder setEndTime(Date endTime) {
            criteria.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder setFloorIndex(Integer floorIndex) {
            criteria.floorIndex = floorIndex;
            return this;
        }

        @NonNull
        public Builder setLocation(MPLocation location) {
            criteria.location = location;
            return this;
        }

        @NonNull
        public Builder setLocationType(String locationType) {
            criteria.locationType = locationType;
            return this;
        }

        @NonNull
        public Builder setStartTime(Date startTime) {
            criteria.startTime = startTime;
            return this;
        }

        /**
         * Either argument may be null, which clears any time set earlier.
         */
        @NonNull
        public Builder setTimespan(@Nullable Date startTime, @Nullable Date endTime) {
            criteria.startTime = startTime;
            criteria.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder setVenue(Venue venue) {
            criteria.venue = venue;
            return this;
        }
    }
}

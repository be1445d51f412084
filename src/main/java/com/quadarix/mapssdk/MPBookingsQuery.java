/*
 * Holds the criteria for looking up existing bookings: an owner id, a location and a timespan, all
 * optional. The Builder gathers them in its own QueryFields, and build() copies that record into a
 * new query. build() returns null when all four criteria are null.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public class MPBookingsQuery
{
    static final class QueryFields
    {
        @Nullable public MPLocation location;
        @Nullable public String ownerId;
        @Nullable public Date startTime;
        @Nullable public Date endTime;

        public QueryFields() {}

        /**
         * A shallow copy: Date and MPLocation references stay shared with the builder.
         */
        public QueryFields(QueryFields copyFrom) {
            location = copyFrom.location;
            ownerId = copyFrom.ownerId;
            startTime = copyFrom.startTime;
            endTime = copyFrom.endTime;
        }
    }

    private MPBookingsQuery(QueryFields c){
        this.criteria = c;
    }

    /**
     * Replaced by the constructor's argument, because the initializer runs first.
     */
    private QueryFields criteria = new QueryFields();

    public Date getEndTime() { return criteria.endTime; }
    public MPLocation getLocation() { return criteria.location; }
    public String getOwnerID() { return criteria.ownerId; }
    public Date getStartTime() {
        return criteria.startTime;
    }

    public static class Builder
    {
        private QueryFields criteria = new QueryFields();

        public Builder() {}

        @Nullable
        public MPBookingsQuery build()
        {
            // A builder with only a start time passes here, but the URL builder needs an owner, a
            // location, or both times, so it returns null.
            if (criteria.startTime == null && criteria.endTime == null && criteria.ownerId == null && criteria.location == null) { return null; }
            return new MPBookingsQuery(new QueryFields(criteria));
        }

        @NonNull
        public Builder setEndTime(@Nullable Date endTime) {
            criteria.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable MPLocation location) {
            criteria.location = location;
            return this;
        }

        @NonNull
        public Builder setOwnerId(@Nullable String ownerId) {
            criteria.ownerId = ownerId;
            return this;
        }

        @NonNull
        public Builder setStartTime(@Nullable Date startTime) {
            criteria.startTime = startTime;
            return this;
        }

        /**
         * Passing null for either argument clears that time.
         */
        @NonNull
        public Builder setTimespan(@Nullable Date startTime, @Nullable Date endTime) {
            criteria.startTime = startTime;
            criteria.endTime = endTime;
            return this;
        }
    }
}

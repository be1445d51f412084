package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Booking record whose fields carry the booking service's JSON names. mLocation has no serialized
 * name; MPBookingService resolves it from mLocationID after parsing a reply.
 */
public class MPBooking
{
    /**
     * Shallow copy. The participant array, the Dates and the MPLocation are shared with other, so
     * changing one of them is seen by both bookings.
     */
    private MPBooking(@NonNull MPBooking other) {
        mBookingID      = other.mBookingID;
        mLocation       = other.mLocation;
        mLocationID     = other.mLocationID;
        mStartTime      = other.mStartTime;
        mEndTime        = other.mEndTime;
        mParticipants   = other.mParticipants;
        mTitle          = other.mTitle;
        mDescription    = other.mDescription;
        mIsManaged      = other.mIsManaged;
    }

    /**
     * Only Builder creates empty bookings, and every field starts as null.
     */
    private MPBooking(){}

    @SerializedName("id")
    @Nullable
    protected String        mBookingID;
    @Nullable
    protected MPLocation    mLocation;
    @SerializedName("locationId")
    @Nullable
    protected String        mLocationID;
    @SerializedName("fromUtc")
    @Nullable
    protected Date          mStartTime;
    @SerializedName("toUtc")
    @Nullable
    protected Date          mEndTime;
    @SerializedName("inviteList")
    @Nullable
    protected String[]      mParticipants;
    @SerializedName("title")
    @Nullable
    protected String        mTitle;
    @SerializedName("description")
    @Nullable
    protected String        mDescription;
    /**
     * Boxed Boolean, so null means the flag was not present. Callers that unbox it must handle
     * null.
     */
    @SerializedName("managed")
    protected Boolean       mIsManaged;

    /**
     * Store the unique identifier of the booking
     * @return The booking id
     */
    @Nullable
    public String getBookingID() { return mBookingID; }
    /**
     * Retractable description text field for the booking
     * @return The description
     */
    @Nullable
    public String getDescription() { return mDescription; }
    /**
     * The UTC end time for the booking
     * @return The end time
     */
    @Nullable
    public Date getEndTime() { return mEndTime; }
    /**
     * Flag indicating if this booking is managed
     * @return Value indicating if this booking is managed
     */
    public Boolean getIsManaged() { return mIsManaged; }
    /**
     * The {@link MPLocation} object, if the boooking's location could be resolved
     * @return MPLocation representing the {@link #getLocationID()}.
     */
    @Nullable
    public MPLocation getLocation() { return mLocation; }
    /**
     * Store the id representing the booked location
     * @return The location id
     */
    @Nullable
    public String getLocationID() { return mLocationID; }
    /**
     * Store the list of participants to the booking
     * @return The list of participants
     */
    @Nullable
    public String[] getParticipants() {
        return mParticipants;
    }
    /**
     * The UTC start time for the booking
     * @return The start time
     */
    @Nullable
    public Date getStartTime() {
        return mStartTime;
    }
    /**
     * Get the booking title / name
     * @return The title
     */
    @Nullable
    public String getTitle() { return mTitle; }


    /**
     * MPBookings is created through the associated builder class {@link Builder}
     *
     */
    public static class Builder
    {
        /**
         * Construct the builder
         */
        public Builder() { booking = new MPBooking(); }

        /**
         * Forces a copy of the recipient MPBooking. Members are guaranteed to
         * point to the same actual objects, so e.g. changes to a {@code MPLocation} object <i>will</i> affect this booking instance.
         *
         * @return Ownership to the compound {@link MPBooking} object data store to the caller
         */
        @Nullable
        public MPBooking build()
        {
            // The result is a separate object from the builder's booking, so further setter calls
            // on this builder do not change bookings already built. Referenced objects such as
            // Dates, the participant array and MPLocation are still shared.
            return new MPBooking(new MPBooking(booking));
        }

        /**
         * Store the unique identifier of the booking
         */
        @NonNull
        protected Builder setBookingID(@Nullable String nBookingID) {
            booking.mBookingID = nBookingID;
            return this;
        }

        /**
         * Retractable description text field for the booking
         */
        @NonNull
        public Builder setDescription(@Nullable String nDescription) {
            booking.mDescription = nDescription;
            return this;
        }
        /**
         * The UTC end time for the booking
         */
        @NonNull
        public Builder setEndTime(@Nullable Date nEndTime) {
            booking.mEndTime = nEndTime;
            return this;
        }
        /**
         * Store the booked location and the id representing it
         */
        @NonNull
        public Builder setLocation(@Nullable MPLocation nLocation) {
            booking.mLocation = nLocation;
            // Keeps mLocationID in step with mLocation. A null location clears the id as well.
            booking.mLocationID = nLocation != null ? nLocation.id : null;
            return this;
        }
        /**
         * Store the id representing the booked location
         */
        @NonNull
        public Builder setLocationID(@Nullable String nLocationID) {
            booking.mLocationID = nLocationID;
            // Drops the resolved location when the new id does not name it. After this call
            // mLocation is either null or has exactly this id. Setting the same id keeps the
            // location.
            if (booking.mLocation != null && (nLocationID == null ||
                                              !booking.mLocation.id.equals(nLocationID))) {
                booking.mLocation = null;
            }
            return this;
        }
        /**
         * Store the list of participants to the booking
         */
        @NonNull
        public Builder setParticipants(@Nullable String[] nParticipants) {
            booking.mParticipants = nParticipants;
            return this;
        }
        /**
         * The UTC start time for the booking
         */
        @NonNull
        public Builder setStartTime(@Nullable Date nStartTime) {
            booking.mStartTime = nStartTime;
            return this;
        }
        /**
         * Sets the booking start / end time
         */
        @NonNull
        public Builder setTimespan(@Nullable Date nStartTime, @Nullable Date nEndTime) {
            booking.mStartTime = nStartTime;
            booking.mEndTime = nEndTime;
            return this;
        }
        /**
         * Set the booking title / name
         */
        @NonNull
        public Builder setTitle(@Nullable String nTitle) {
            booking.mTitle = nTitle;
            return this;
        }

        /**
         * Create ownership of the data set to the MPBooking object
         * @param mpBooking ownerschip to the booking object
         */
        protected Builder(@NonNull MPBooking mpBooking) {
            // Wraps the given booking directly instead of copying it, so setters modify that
            // object. MPBookingService relies on this to attach a resolved location to a parsed
            // booking before build() copies it.
            booking = mpBooking;
        }

        /** The internal MPBooking object */
        private MPBooking booking;
    }
}

/*
 * Turns bookings and queries into booking-service URLs and JSON bodies. Every URL starts from the
 * same base, with the API key as a path segment. Query URLs append parameters encoded through
 * encodeQueryValue. Dates are written in UTC by one lazily created SimpleDateFormat, which the
 * URLs and request bodies share. When a URL cannot be formed from a query, the method returns
 * null, which MPBookingService reports as error 7002.
 */
package com.quadarix.mapssdk;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MPBookingServiceUrlBuilder {

    /**
     * Created on the first getDateFormat() call and reused after that.
     */
    private static SimpleDateFormat dateFormat = null;

    /**
     * Pre-requisite for constructing query url
     * @return formatter to use for all url formatting
     */
    private static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            // The pattern letter depends on the platform level: X writes a UTC offset as Z, while
            // the older Z letter writes it as +0000.
            String formatString = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    ? "yyyy-MM-dd'T'HH:mm:ssZ"
                    : "yyyy-MM-dd'T'HH:mm:ssX";
            dateFormat = new SimpleDateFormat(formatString, Locale.UK);

            // Times are always written in UTC, whatever the device time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat;
    }

    // URL-encodes a query parameter value; null stays null
    @Nullable
    private static String encodeQueryValue(@Nullable Object value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw text, unencoded.
            return String.valueOf(value);
        }
    }

    /**
     * Uses MPBooking's JSON names but holds the times as strings formatted like those in the query
     * URLs; mIsManaged and mLocation are not sent.
     */
    static final class BookingBody {
        @SerializedName(value="id")
        @Nullable
        protected String bookingId;
        @SerializedName(value="locationId")
        @Nullable
        protected String locationId;
        @SerializedName(value="fromUtc")
        @Nullable
        protected String fromUtc;
        @SerializedName(value="toUtc")
        @Nullable
        protected String toUtc;
        @SerializedName(value="inviteList")
        @Nullable
        protected String[] inviteList;
        @SerializedName(value="title")
        @Nullable
        protected String title;
        @SerializedName(value="description")
        @Nullable
        protected String description;

        public BookingBody(final MPBooking bk) {
            bookingId = bk.mBookingID;
            locationId = bk.mLocationID;
            fromUtc = MPBookingServiceUrlBuilder.getDateFormat().format(bk.mStartTime);
            toUtc = MPBookingServiceUrlBuilder.getDateFormat().format(bk.mEndTime);
            inviteList = bk.mParticipants;
            title = bk.mTitle;
            description = bk.mDescription;
        }
    }

    @Nullable
    protected static String getJsonStringForBooking(@NonNull final MPBooking bk) {
        BookingBody body = new BookingBody(bk);

        Gson gson = new Gson();
        Type bodyType = new TypeToken<BookingBody>(){}.getType();
        return gson.toJson(body, bodyType);
    }

    @Nullable
    protected static String getUrlForBookableLocationsUsingQuery(final MPBookableQuery query, @NonNull String apiKey) {
        String urlString = null;

        // Both times are required. A query missing either one, or a null query, returns null.
        if (query != null && query.getStartTime() != null && query.getEndTime() != null) {
            urlString = String.format("https://booking.sdk-vendor.example/%s/api/booking", apiKey).concat("/available");
            // URLEncoder turns each ':' in the formatted time into %3A, and the '+' of the older
            // offset form into %2B.
            urlString = urlString.concat(String.format("?fromUtc=%s", encodeQueryValue(getDateFormat().format(query.getStartTime()))));
            urlString = urlString.concat(String.format("&toUtc=%s", encodeQueryValue(getDateFormat().format(query.getEndTime()))));
            // non-date parameters are urlencoded
            if (query.getVenue() != null) {
                // The venue is sent by name, the building by administrative id, and the location
                // by id under the parameter name room.
                urlString = urlString.concat(String.format("&venue=%s", encodeQueryValue(query.getVenue().getName())));
            }
            if (query.getFloorIndex() != null) {
                // The floor index is an Integer, so it is inserted without encoding.
                urlString = urlString.concat(String.format("&floor=%s", query.getFloorIndex()));
            }
            if (query.getBuilding() != null) {
                urlString = urlString.concat(String.format("&building=%s", encodeQueryValue(query.getBuilding().getAdministrativeId())));
            }
            if (query.getLocation() != null) {
                urlString = urlString.concat(String.format("&room=%s", encodeQueryValue(query.getLocation().getId())));
            }
            if (query.getCategory() != null) {
                urlString = urlString.concat(String.format("&category=%s", encodeQueryValue(query.getCategory())));
            }
            if (query.getLocationType() != null) {
                urlString = urlString.concat(String.format("&locationType=%s", encodeQueryValue(query.getLocationType())));
            }
        }

        return urlString;
    }

    @Nullable
    protected static String getUrlForBookingsUsingQuery(final MPBookingsQuery query, @NonNull String apiKey) {
        // Owner id takes priority over location when both are set, and each time is appended only
        // if present. A query with only the two times passes this check but matches neither
        // branch, so it returns null.
        if (query != null &&
            ((query.getStartTime() != null && query.getEndTime() != null) || query.getOwnerID() != null || query.getLocation() != null))
        {
            if (query.getOwnerID() != null) {
                return String.format("https://booking.sdk-vendor.example/%s/api/booking", apiKey).concat("/userbookings")
                        .concat(String.format("?userId=%s", encodeQueryValue(query.getOwnerID())))
                        .concat(query.getStartTime() != null ? String.format("&fromUtc=%s", encodeQueryValue(getDateFormat().format(query.getStartTime()))) : "")
                        .concat(query.getEndTime() != null ? String.format("&toUtc=%s", encodeQueryValue(getDateFormat().format(query.getEndTime()))) : "");
            }
            if (query.getLocation()!= null) {
                    return String.format("https://booking.sdk-vendor.example/%s/api/booking", apiKey).concat("/locationbookings")
                            .concat(String.format("?locationId=%s", encodeQueryValue(query.getLocation().getId())))
                            .concat(query.getStartTime() != null ? String.format("&fromUtc=%s", encodeQueryValue(getDateFormat().format(query.getStartTime()))) : "")
                            .concat(query.getEndTime() != null ? String.format("&toUtc=%s", encodeQueryValue(getDateFormat().format(query.getEndTime()))) : "");
                }
            }
        return null;
    }

    @Nullable
    protected static String getUrlForCreatingBooking(@NonNull MPBooking booking, @NonNull String apiKey) {
        // The base URL alone; the booking itself travels in the POST body.
        String urlString = String.format("https://booking.sdk-vendor.example/%s/api/booking", apiKey);
        return urlString;
    }

    @NonNull
    protected static String getUrlForDeletingBooking(@NonNull MPBooking booking, @NonNull String apiKey) {
        // The booking and location ids are inserted as they are, without encodeQueryValue.
        String urlString = String.format("https://booking.sdk-vendor.example/%s/api/booking", apiKey)
                .concat(String.format("?bookingId=%s", booking.getBookingID()))
                .concat(String.format("&locationId=%s", booking.getLocationID()));
        return urlString;
    }

}

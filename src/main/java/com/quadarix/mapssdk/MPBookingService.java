/*
 * Singleton front end for booking requests. It gets URLs and JSON bodies from
 * MPBookingServiceUrlBuilder, sends them with HttpLoader, and turns each reply into a result plus
 * an MIError for an OnResultAndDataReadyListener. Each public method uses its own response
 * handler: for a created booking, a booking list, bookable locations, or a cancellation. Bookings
 * and location ids from replies are linked to local MPLocation objects through
 * QuadaRix.getLocationById. An invalid query or booking is reported to the listener immediately
 * with code 7002 and status 400, and no request is sent.
 */
package com.quadarix.mapssdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadarix.mapssdk.errors.MIError;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for most booking related activity.
 */
public class MPBookingService
{
    // Singleton
    private static MPBookingService instance = null;
    // Backing property
    @Nullable
    private String apiKey;

    private MPBookingService() {
        // Empty body ensures class cannot be instantiated externally
    }

    /**
     * A key set on this service wins. Otherwise the global QuadaRix key is read at every call,
     * so a later change of the global key is picked up.
     */
    @NonNull
    private String resolveApiKey() { return apiKey == null ? QuadaRix.getAPIKey() : apiKey; }

    /**
     * The body is parsed before the status is checked, so a bad body simply leaves lazyBooking
     * null. For 200, 201 and 206, a parsed booking is rebuilt with its location resolved. Any
     * other status below 400, or an unparsable success body, reaches the listener with both values
     * null.
     */
    private void handleBookingResponse(  final OnResultAndDataReadyListener                    clientListener,
                                         final HttpRequest                                          request,
                                         final String                                               response,
                                         final int                                                  statusCode,
                                         final String                                               failure )
    {
        Gson gson = new Gson();
        Type listType = new TypeToken<MPBooking>(){}.getType();
        MPBooking lazyBooking    = null;
        try {
            lazyBooking = gson.fromJson(response, listType);
        } catch (JsonIOException | JsonSyntaxException e) {
            // A body that is not a booking leaves lazyBooking null.
        }

        MPBooking booking = null;
        MIError error = null;
        // Logs only the status code.
        Log.d("Response: ", String.valueOf(statusCode));
        if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_PARTIAL:
                    if (lazyBooking != null) {
                        // The Builder wraps lazyBooking itself, so setLocation changes the parsed
                        // object before build() copies it; a null lookup also sets the location id
                        // to null.
                        MPLocation location = QuadaRix.getLocationById(lazyBooking.getLocationID());
                        booking = new MPBooking.Builder(lazyBooking).setLocation(location).build();
                        if (booking == null) {
                            error = new MIError(7001, response, statusCode);
                        }
                    }
            }
        } else {
            // Error case
            error = new MIError(7000, response, statusCode);
        }

        clientListener.onResultReady(booking, error);
    }

    /**
     * Every status below 400 yields a list, which stays empty unless the status is 200. On a JSON
     * error the listener gets that empty list and code 7001 together.
     */
    private void handleBookingsResponse(  final OnResultAndDataReadyListener<List<MPBooking>>  clientListener,
                                          final HttpRequest                                          request,
                                          final String                                               response,
                                          final int                                                  statusCode,
                                          final String                                               failure )
    {
        List<MPBooking> bookings = null;
        MIError error = null;

        if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            bookings = new ArrayList<>();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK: {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MPBooking>>(){}.getType();
                    try {
                        List<MPBooking> lazyBookings    = gson.fromJson(response, listType);
                        // A null parse result, as from an empty body, is treated as no bookings
                        // instead of an error.
                        if (lazyBookings == null) lazyBookings = new ArrayList<>();
                        for (MPBooking lazyBooking : lazyBookings) {
                            MPLocation location = QuadaRix.getLocationById(lazyBooking.getLocationID());
                            // As in handleBookingResponse, a booking whose location id does not
                            // resolve locally loses that id.
                            MPBooking booking = new MPBooking.Builder(lazyBooking).setLocation(location).build();
                            if (booking != null) {
                                bookings.add(booking);
                            }
                        }
                    } catch (JsonIOException | JsonSyntaxException e) {
                        error = new MIError(7001, e.getMessage(), statusCode);
                    }
                    break;
                }
            }
        } else {
            // Error case
            error = new MIError(7000, response, statusCode);
        }

        clientListener.onResultReady(bookings, error);
    }

    /**
     * Unlike the other handlers, only 200 counts as success here. The body is a JSON array of
     * location ids, and ids with no local location are dropped: for ["a","b"] where only "a"
     * resolves, the list has one entry.
     */
    private void handleBookableLocationsResponse(@NonNull final OnResultAndDataReadyListener<List<MPLocation>>      clientListener,
                                                 @NonNull final HttpRequest                                            request,
                                                          final String                                               response,
                                                          final int                                                  statusCode,
                                                          final String                                               errMsg)
    {
        List<MPLocation> locations = null;
        MIError error = null;

        switch (statusCode) {
            case HttpURLConnection.HTTP_OK: {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>(){}.getType();
                try {
                    List<String> locationIds    = gson.fromJson(response, listType);
                    if (locationIds == null) locationIds = new ArrayList<>();
                    locations = new ArrayList<>();
                    for (String id : locationIds) {
                        MPLocation lc = QuadaRix.getLocationById(id);
                        if (lc != null) {
                            locations.add(lc);
                        }
                    }
                } catch (JsonIOException | JsonSyntaxException e) {
                    error = new MIError(7001, e.getMessage(), statusCode);
                }
                break;
            }
            default:
            {
                // Every non-200 status, including other 2xx codes, gives code 7000 and a null
                // list.
                error = new MIError(7000, response, statusCode);
                break;
            }
        }

        clientListener.onResultReady(locations, error);
    }

    /**
     * @return The singleton {@link MPBookingService} object.
     */
    public static MPBookingService getInstance()
    {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if ( instance == null )
        {
            synchronized ( MPBookingService.class )
            {
                if ( instance == null )
                {
                    instance = new MPBookingService();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels a booking
     *
     * @param mpBooking The booking to be canceled
     * @param loadListener Notification of the network request results.
     */
    public void cancelBooking(@NonNull final MPBooking mpBooking, @NonNull final OnResultAndDataReadyListener<MPBooking> loadListener ) {
        // The URL carries the booking id and location id as query parameters, and the request is
        // sent with DELETE; the reply goes to the static single-booking handler.
        String url = MPBookingServiceUrlBuilder.getUrlForDeletingBooking(mpBooking, resolveApiKey());
        // Create request
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder(url);
        requestBuilder.method = HttpRequest.HttpMethod.DELETE;
        HttpRequest request = requestBuilder.build();
        // Prepare response callback
        UriLoaderListener responseListener =
                (req, res, statusCode, err) -> handleSingleBookingResponse(loadListener, req, res, statusCode, err);
        // Execute
        HttpLoader.load(request, responseListener);
    }
    /**
     * Tries to retrieve any bookable locations that match the query.
     *
     * @param query The query object that will be used to form the request url
     * @param loadListener Notification of the network request results.
     */
    public void getBookableLocations(@NonNull final MPBookableQuery query, @NonNull final OnResultAndDataReadyListener<List<MPLocation>> loadListener) {
        String url = MPBookingServiceUrlBuilder.getUrlForBookableLocationsUsingQuery(query, resolveApiKey());
        final MPBookingService self = this;
        // A null URL means the query lacked a start or end time; the listener is called
        // synchronously on the caller's thread.
        if (url == null) {
            loadListener.onResultReady(null, new MIError(7002, "Invalid query object", 400));
            return;
        }
        // Create request
        HttpRequest request = new HttpRequest.Builder(url).build();
        // Prepare response callback
        UriLoaderListener responseListener =
                (req, res, err, errMsg) ->
                        self.handleBookableLocationsResponse(loadListener, req, res, err, errMsg);
        // Execute
        HttpLoader.load(request, responseListener);
    }

    /**
     * Retrieve bookings based on a specified query
     *
     * @param query Parameters describing the sought sub-set of bookings
     * @param loadListener Notification of the network request results.
     */
    public void getBookingsUsingQuery(@NonNull final MPBookingsQuery query, @NonNull final OnResultAndDataReadyListener<List<MPBooking>> loadListener ) {

        String url = MPBookingServiceUrlBuilder.getUrlForBookingsUsingQuery(query, resolveApiKey());
        final MPBookingService self = this;
        // A null URL means the query had no owner id, no location, and not both times.
        if (url == null) {
            loadListener.onResultReady(null, new MIError(7002, "Invalid query object", 400));
            return;
        }
        // Create request
        HttpRequest request = new HttpRequest.Builder(url).build();
        // Prepare response callback
        UriLoaderListener responseListener =
                (req, res, statusCode, err) ->
                        self.handleBookingsResponse(loadListener, req, res, statusCode, err);
        // Execute
        HttpLoader.load(request, responseListener);
    }

    /**
     * Will attempt to book a location for a booking period.
     *
     * @param mpBooking The booking data
     * @param loadListener Notification of the network request results.
     */
    public void performBooking(@NonNull final MPBooking mpBooking, @NonNull final OnResultAndDataReadyListener<MPBooking> loadListener) {
        // The body is the booking serialized with UTC-formatted times; the URL is the plain
        // booking endpoint, and the key goes in its path.
        String url = MPBookingServiceUrlBuilder.getUrlForCreatingBooking(mpBooking, resolveApiKey());
        String body = MPBookingServiceUrlBuilder.getJsonStringForBooking(mpBooking);

        if (url != null && body != null) {
            // Create request
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder(url);
            requestBuilder.body = body;
            requestBuilder.contentType = HttpRequest.ContentType.JSON;
            requestBuilder.method = HttpRequest.HttpMethod.POST;
            // Prepare response callback
            final MPBookingService self = this;
            // The reply is handled as a single booking, so its location is resolved against local
            // data.
            UriLoaderListener responseListener = (req, res, statusCode, err) -> self.handleBookingResponse(loadListener, req, res, statusCode, err);
            // Execute
            HttpLoader.load(requestBuilder.build(), responseListener);
        } else {
            loadListener.onResultReady(null, new MIError(7002, "Invalid booking object", 400));
        }
    }

    /**
     * Sets the API key used by this service; when null, {@link QuadaRix#getAPIKey()} is used instead.
     * @param newValue New value of the backing property.
     */
    protected void setApiKey(@Nullable String newValue) {
        // Passing null restores the fallback to the global QuadaRix key.
        apiKey = newValue;
    }

    /**
     * Static, since it uses no instance state. Only 200 and 204 count as success, the parsed
     * booking's location is not resolved, and other statuses give code 7000 without the body.
     */
    private static void handleSingleBookingResponse( final OnResultAndDataReadyListener                    clientListener,
                                                     final HttpRequest                                          request,
                                                     final String                                               response,
                                                     final int                                                  statusCode,
                                                     final String                                               failure )
    {
        MPBooking booking = null;
        MIError error = null;

        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_NO_CONTENT:{
                Gson gson = new Gson();
                // Gson returns null for an empty body, so a bodiless 204 reaches the listener as
                // null for both the booking and the error.
                booking = gson.fromJson(response, MPBooking.class);
                break;
            }
            default:
            {
                error = new MIError(7000, statusCode);
                break;
            }
        }

        clientListener.onResultReady(booking, error);
    }
}

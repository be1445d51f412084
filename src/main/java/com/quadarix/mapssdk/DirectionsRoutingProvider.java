/*
 * Builds directions, distance-matrix and point-containment requests, sends each through HttpLoader
 * and turns the JSON replies into calls on the registered listeners. A route query goes to the
 * SDK's own directions endpoint when a graph id is given and to the Google Directions web service
 * otherwise. The first route of a successful reply is handed to the route listener, and the whole
 * reply is cached so that an identical follow-up query is answered without a request. The
 * travel-mode, restriction and date/time setters drop that cache. Every request builder clears and
 * refills the same shared parameter map, and most also reuse one URL builder.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

final class DirectionsRoutingProvider implements RoutingProviderInternal {

    final static String logTag = "bc";

    /**
     * The keys of these roles are sent as appUserRoleIds on SDK route and matrix requests; null or
     * an empty list sends nothing.
     */
    private List<UserRole>        userRoles;
    /**
     * Joined with commas into the avoid parameter, but only on graph-id routes; it is also copied
     * onto every route handed to the listener.
     */
    private List<String>          routeRestrictions = new ArrayList<>();
    /**
     * Compared ignoring case everywhere and sent lower-cased, so "TRANSIT" and "transit" behave
     * the same.
     */
    private String                travelMode        = "WALKING";
    /**
     * Null when no usable key was given; only Google requests carry it, as the key parameter.
     */
    @Nullable private String      apiKey;
    /**
     * Unix timestamp used only in TRANSIT mode and only when above zero, so 0 leaves the time out
     * of the request.
     */
    private int                   dateTime;
    private boolean               isDeparture;
    /**
     * Last successful route reply, together with the endpoints, graph id, mode and time it belongs
     * to.
     */
    private RouteCache            cachedRouteResult;
    private static int            requestCounter;
    private String                language;

    @Nullable
    OnRouteResultListener routeResultListener;

    @Nullable
    OnDirectionMatrixResultListener matrixResultListener;

    @Nullable
    OnDirectionContainsResultListener containsResultListener;

    /**
     * Shared by query, getMatrix, getMatrixExternal and contains; each clears it before filling in
     * its own placeholders.
     */
    HashMap<String, String> templateParams;

    /**
     * Shared URL buffer that query, getMatrixExternal and contains reset with setLength(0) before
     * use.
     */
    StringBuilder urlBuilder;

    /**
     * Graph id of the latest query call, read by onRouteResponse when it builds a cache entry.
     */
    private String graphId;

    public DirectionsRoutingProvider(@NonNull String key, @NonNull String language) {
        this.language = language;
        // Sized for the ten placeholders of the SDK directions template (solutionId, graphId,
        // three per endpoint, mode and language).
        templateParams = new HashMap<>(10);
        urlBuilder = new StringBuilder();
        // The placeholder key from the sample configuration counts as no key
        this.apiKey = (key!=null && key.equalsIgnoreCase("InsertYourServerKeyHere")) ? null : key;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final void setTravelMode(String travelMode) {
        // Only a real change of mode drops the cache: setting "walking" while "WALKING" is current
        // keeps it, and null is ignored.
        if(travelMode != null && !this.travelMode.equalsIgnoreCase(travelMode)) {
            this.travelMode = travelMode;
            cachedRouteResult = null;
        }
    }

    @Override
    public final void addRouteRestriction(@NonNull String routeRestriction) {
        // Always drops the cache, even for a restriction already in the list; duplicates are kept
        // and sent twice.
        routeRestrictions.add(routeRestriction);
        cachedRouteResult = null;
    }

    @Override
    public final void clearRouteRestrictions() {
        // Clearing an already empty list keeps the cached route.
        if(routeRestrictions.size()>0){
            routeRestrictions.clear();
            cachedRouteResult = null;
        }
    }

    @Override
    public final void setUserRoles(@Nullable List<UserRole> userRoles) {
        // User roles are not part of the cache check, so changing them alone does not force a new
        // request for the same endpoints.
        this.userRoles = userRoles;
    }

    @Override
    public final void setDateTime(int unixTimeStamp, boolean isDeparture) {
        // Drops the cache on every call, even if the same values are set again.
        dateTime        = unixTimeStamp;
        this.isDeparture = isDeparture;
        cachedRouteResult = null;
    }


    @Override
    public final void queryMultipleDestinations(@NonNull Point from, @NonNull List<Point> to) {
        // Sends nothing and never calls a listener; in developer mode it only raises a failed
        // assertion.
        if (dbglog.isDeveloperMode()) {
            dbglog.Assert(false, logTag + "Method not implemented");
        }
    }

    @Override
    public final void query(Point from, Point to, String graphId) {

        if (dbglog.isDeveloperMode()) {
            dbglog.Assert(from != null, "from != null");
            dbglog.Assert(to != null, "to != null");
        }

        // Without both endpoints no request is made and the route listener gets error 3007.
        if(from==null || to==null){
            if(routeResultListener!=null){
                routeResultListener.onRouteResult(null, new MIError(3007));
            }
            return;
        }

        // A cached result is reused when both endpoints, the graph id and the travel mode equal
        // those of the last successful query.
        if (this.cachedRouteResult != null
            && from.equals(this.cachedRouteResult.from)
            && to.equals(this.cachedRouteResult.to)
            && (graphId == null ? this.cachedRouteResult.graphId == null : graphId.equals(this.cachedRouteResult.graphId))
            && travelMode.equalsIgnoreCase(this.cachedRouteResult.travelMode)) {

            boolean isNotMIRoute = (this.cachedRouteResult.graphId == null);
            boolean isTransit = (this.cachedRouteResult.travelMode.equalsIgnoreCase("TRANSIT"));
            // Only Google TRANSIT routes expire: one cached 45 s ago is reused, one cached 61 s
            // ago (over 60 000 ms) triggers a new request. SDK routes and other modes stay valid
            // until a setter drops the cache.
            boolean isCachedRouteValid = !(isNotMIRoute && isTransit) || ((System.currentTimeMillis() - this.cachedRouteResult.timestamp) < 60000L);

            if (isCachedRouteValid) {

                if (dbglog.isDeveloperMode())
                    dbglog.Log(logTag, "Routing query(): Returning a cached value");

                RouteResult routeResult = this.cachedRouteResult.routeResult;
                if (routeResult != null && routeResult.getRoutes() != null && routeResult.getRoutes().size() > 0) {
                    Route r = routeResult.getRoutes().get(0);
                    if (routeResultListener != null && r != null) {

                        // The current restrictions are stamped onto the cached route before it is
                        // handed back, matching what onRouteResponse does.
                        r.restrictions = routeRestrictions.toArray(new String[0]);
                        routeResultListener.onRouteResult(r, null);
                    }
                } else {
                    // A cached reply with no routes is reported as error 3006, just as a fresh
                    // reply without routes would be.
                    if (routeResultListener != null) {
                        routeResultListener.onRouteResult(null, new MIError(3006));
                    }
                }
                return;
            }
        }

        // Stored for onRouteResponse; the callback below then overwrites the cache entry with this
        // request's own graph id.
        this.graphId = graphId;
        final boolean isQuadaRix = (graphId != null);

        URITemplate uri = new URITemplate(isQuadaRix
                ? "https://api.sdkvendor.example/{solutionId}/api/directions/{graphId}?origin={fromLat},{fromLng},{fromLevel}&destination={toLat},{toLng},{toLevel}&mode={mode}&language={language}"
                : "https://maps.googleapis.com/maps/api/directions/json?origin={fromLat},{fromLng}&destination={toLat},{toLng}&mode={mode}&language={language}");
        {
            templateParams.clear();
            if (isQuadaRix) {
                templateParams.put("solutionId", QuadaRix.getCurrentApiKey());
                templateParams.put("graphId", graphId);
                templateParams.put("fromLat", Utils.CoordToString(from.getLat()));
                templateParams.put("fromLng", Utils.CoordToString(from.getLng()));
                // The level is z rounded to the nearest integer, so 1.6 becomes "2" and -0.4
                // becomes "0".
                templateParams.put("fromLevel", Integer.toString((int) Math.round(from.getZ())));
                templateParams.put("toLat", Utils.CoordToString(to.getLat()));
                templateParams.put("toLng", Utils.CoordToString(to.getLng()));
                templateParams.put("toLevel", Integer.toString((int) Math.round(to.getZ())));
                // Locale.ROOT keeps the lower-casing independent of the device language.
                templateParams.put("mode", travelMode.toLowerCase(Locale.ROOT));
                templateParams.put("language", this.language);
            } else {
                templateParams.put("fromLat", Utils.CoordToString(from.getLat()));
                templateParams.put("fromLng", Utils.CoordToString(from.getLng()));
                templateParams.put("toLat", Utils.CoordToString(to.getLat()));
                templateParams.put("toLng", Utils.CoordToString(to.getLng()));
                templateParams.put("mode", travelMode.toLowerCase(Locale.ROOT));
                templateParams.put("language", this.language);
            }
        }

        urlBuilder.setLength(0);
        urlBuilder.append(uri.generate(templateParams));

        if(isQuadaRix) {
            // Optional route restrictions
            if (routeRestrictions.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(routeRestrictions.get(0));
                // Joins the restrictions with commas, so ["A", "B"] adds "&avoid=A,B".
                for (int i = 1, len = routeRestrictions.size(); i < len; i++) {
                    sb.append(',');
                    sb.append(routeRestrictions.get(i));
                }
                urlBuilder.append("&avoid=")
                        .append(sb.toString());
            }

            // Role keys are joined the same way, so two roles with keys "r1" and "r2" add
            // "&appUserRoleIds=r1,r2".
            if (userRoles != null && userRoles.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(userRoles.get(0).getKey());
                for (int i = 1, len = userRoles.size(); i < len; i++) {
                    sb.append(',');
                    sb.append(userRoles.get(i).getKey());
                }
                urlBuilder.append("&appUserRoleIds=")
                        .append(sb.toString());
            }
        }

        // Applies to both kinds of endpoint; isDeparture picks departure_time, otherwise
        // arrival_time is sent.
        if (travelMode.equalsIgnoreCase("TRANSIT")) {
            if (dateTime > 0) {
                final String dtstr = Integer.toString(dateTime);
                if (isDeparture) {
                    urlBuilder.append("&departure_time=").append(dtstr);
                } else {
                    urlBuilder.append("&arrival_time=").append(dtstr);
                }
            }
        }

        if (!isQuadaRix) {
            if(apiKey!=null){
                urlBuilder.append("&key=").append(apiKey);
            }
        }

        HttpRequest r = new HttpRequest.Builder(urlBuilder.toString()).build();

        // from, to, graph id and travel mode are captured per request, so the cache entry is
        // keyed by this request's values.
        final String reqTravelMode = travelMode;
        HttpLoader.load(r, (request, body, statusCode, statusText) -> {
            // The cache is compared before and after handling the reply. A new entry means this
            // reply succeeded, and it is rebuilt with this request's mode and graph id, because
            // onRouteResponse read the fields as they are when the reply arrives, which a later
            // setter or query may have changed.
            RouteCache previous = cachedRouteResult;
            onRouteResponse(r, isQuadaRix, from, to, request, body, statusCode, statusText);
            if (cachedRouteResult != null && cachedRouteResult != previous) {
                cachedRouteResult = new RouteCache(cachedRouteResult.routeResult, from, to,
                        cachedRouteResult.timestamp, reqTravelMode, graphId);
            }
        });
    }

    /**
     * Sends a distance-matrix request to the SDK endpoint for the given venue and graph, with the
     * points joined by '|' and the role keys appended; the reply goes to onMatrixResponse. origins
     * and destinations must each hold at least one point, because joinCoordinates reads element 0.
     */
    @Override
    public final void getMatrix(String graphId, @NonNull List<Point> origins, @NonNull List<Point> destinations, String venue) {

        URITemplate uri = new URITemplate("https://api.sdkvendor.example/{solutionId}/api/distancematrix/{venue}?graphId={graphId}&origins={origins}&destinations={destinations}");
        {
            templateParams.clear();
            templateParams.put("venue", venue);
            templateParams.put("graphId", graphId);
            templateParams.put("origins", joinCoordinates(origins, false));
            templateParams.put("destinations", joinCoordinates(destinations, false));
            templateParams.put("solutionId", QuadaRix.getCurrentApiKey());
        }

        String reqStr = uri.generate(templateParams);

        if (userRoles != null && userRoles.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(userRoles.get(0).getKey());
            for (int i = 1, len = userRoles.size(); i < len; i++) {
                sb.append(',');
                sb.append(userRoles.get(i).getKey());
            }
            reqStr += "&appUserRoleIds="+sb.toString();
        }

        HttpRequest r = new HttpRequest.Builder(reqStr).build();

        HttpLoader.load(r, this::onMatrixResponse);
    }

    /**
     * Calculates a distance matrix using the Google Distance Matrix service.
     *
     * @param origins - An array with source coordinates for calculation.
     * @param destinations - An array with destination coordinates for calculation.
     */
    @Override
    public final void getMatrixExternal(@NonNull List<Point> origins, @NonNull List<Point> destinations) {

        // Unlike getMatrix, the points are formatted with Utils.CoordToString, and the key is
        // added only when one is set; the reply goes to onMatrixExternalResponse. Both lists must
        // be non-empty.
        URITemplate uri = new URITemplate("https://maps.googleapis.com/maps/api/distancematrix/json?origins={origins}&destinations={destinations}&language={language}");
        {
            templateParams.clear();
            templateParams.put("language", this.language);
            templateParams.put("origins", joinCoordinates(origins, true));
            templateParams.put("destinations", joinCoordinates(destinations, true));
        }

        urlBuilder.setLength(0);
        urlBuilder.append(uri.generate(templateParams));

        if (this.apiKey != null) {
            urlBuilder.append("&key=").append(this.apiKey);
        }
        HttpRequest r = new HttpRequest.Builder(urlBuilder.toString()).build();
        HttpLoader.load(r, this::onMatrixExternalResponse);
    }

    @Override
    public final String getTravelMode() {
        return this.travelMode;
    }

    @Override
    public final void setOnRouteResultListener(@Nullable OnRouteResultListener listener) {
        routeResultListener = listener;
    }

    @Override
    public final void setOnDirectionMatrixResultListener(@Nullable OnDirectionMatrixResultListener listener){
        matrixResultListener = listener;
    }

    @Override
    public final void contains(@NonNull List<Point> coords) {

        if (dbglog.isDeveloperMode()) {
            dbglog.Assert(coords != null, "points == null");
        }

        // Without a contains listener nothing is sent, so there is no reply to deliver; coords
        // must hold at least one point because element 0 is read.
        if (coords != null && containsResultListener != null) {

            final URITemplate uri = new URITemplate("https://api.sdkvendor.example/{solutionId}/api/directions/contains?");
            final HashMap<String, String> params = this.templateParams;
            params.clear();
            params.put("solutionId", QuadaRix.getCurrentApiKey());

            StringBuilder urlBuilder = this.urlBuilder;

            urlBuilder.setLength(0);
            urlBuilder.append(uri.generate(params));

            // The template ends in '?', so the points follow as repeated parameters:
            // "point=p1&point=p2" for two points.
            urlBuilder.append("point=");
            urlBuilder.append(coords.get(0).getCoordinatesAsString());
            for(int i=1, len=coords.size(); i < len; i++) {
                urlBuilder.append("&point=");
                urlBuilder.append(coords.get(i).getCoordinatesAsString());
            }
            final HttpRequest r = new HttpRequest.Builder(urlBuilder.toString()).build();

            HttpLoader.load(r, (HttpRequest request, String body, int statusCode, String statusText) -> onContainsResponse(request, body, statusCode, statusText));
        }
    }

    @Override
    public final void setOnContainsResultListener(@Nullable OnDirectionContainsResultListener listener) {
        containsResultListener = listener;
    }

    /**
     * Parses a route reply and reports either the first route or an error to the route listener;
     * only a successful reply with routes updates the cache. from and to are the endpoints
     * captured when the request was made.
     */
    private void onRouteResponse(HttpRequest originatingReq, boolean isQuadaRix, Point from, Point to, HttpRequest request, String body, int statusCode, String statusText) {
        RouteResult result;
        String logTag = DirectionsRoutingProvider.logTag;

            // Only status 200 with a non-empty body is parsed; any other status or an empty body
            // gives error 3001 with the status code.
            if (statusCode == 200 && body != null && !body.isEmpty()) {

                try {
                    // A body that is not valid JSON for RouteResult gives error 3009 with the
                    // parser's message.
                    result = new Gson().fromJson(body, RouteResult.class);
                } catch (JsonSyntaxException ex) {
                    OnRouteResultListener listener = this.routeResultListener;
                    if(listener!=null){
                        listener.onRouteResult(null, new MIError(3009, ex.getMessage()));
                    }
                    return;
                }

                final String status_ = result.getStatus();
                // A non-OK status in the body gives error 3001 with "status: error_message" as its
                // message.
                if(status_.equalsIgnoreCase("OK")) {
                    List<Route> routes = result.getRoutes();
                    if(routes.size() > 0) {
                        Route route = routes.get(0);

                        // If not an indoor route, replace each step's geometry with a polyline
                        if (!isQuadaRix) {
                            for(RouteLeg leg: route.getLegs()) {
                                for(RouteStep s: leg.getSteps()) {
                                    s.replaceGeometryWithPolyline();
                                }
                            }
                        }

                        // The whole reply is cached, but only its first route is delivered; the
                        // timestamp is what the transit expiry in query compares against.
                        cachedRouteResult = new RouteCache(result,
                                from, to,
                                System.currentTimeMillis(),
                                this.travelMode
                                , this.graphId);

                        if (routeResultListener != null) {
                            if (route != null) {
                                route.restrictions = routeRestrictions.toArray(new String[0]);
                            }
                            // Marks every leg of the route with which service produced it.
                            markLegsQuadaRix(route, isQuadaRix);
                            routeResultListener.onRouteResult(route, null);
                        }
                    }
                    else {
                        if (routeResultListener != null) {
                            routeResultListener.onRouteResult(null, new MIError(3006));
                        }
                    }
                } else {
                    if(routeResultListener!=null) {
                        String msg = status_+": "+result.error_message;

                        routeResultListener.onRouteResult(null, new MIError(3001, msg));
                    }
                }
            } else {
                if(dbglog.isDeveloperMode()){
                    dbglog.LogE(logTag, "query() - ERROR -> result: " + body + ", status: " + statusCode);
                }

                OnRouteResultListener listener = this.routeResultListener;
                if(listener!=null) {
                    listener.onRouteResult(null, new MIError(3001, statusCode));
                }
            }
    }

    private static void markLegsQuadaRix(Route r, boolean isQuadaRix) {
        // Sets the flag on each leg of the route.
        for(RouteLeg leg: r.getLegs()) {
            leg.isQuadaRix = isQuadaRix;
        }
    }

    /**
     * Joins the points with '|', so two points give "p1|p2". The flag picks Utils.CoordToString of
     * latitude and longitude or getCoordinatesAsString for each point. The list must not be empty.
     */
    private static String joinCoordinates(@NonNull List<Point> coords, boolean useCoordToString){
        StringBuilder sb = new StringBuilder();
        if(useCoordToString){
            Point coord = coords.get(0);
            sb.append(Utils.CoordToString(coord.getLat(), coord.getLng()));
            for (int i = 1, len = coords.size(); i < len; i++) {
                coord = coords.get(i);
                sb.append('|').append(Utils.CoordToString(coord.getLat(), coord.getLng()));
            }
        }
        else{
            sb.append(coords.get(0).getCoordinatesAsString());
            for (int i = 1, len = coords.size(); i < len; i++) {
                sb.append('|').append(coords.get(i).getCoordinatesAsString());
            }
        }
        return sb.toString();
    }



    /**
     * Handles the SDK matrix reply. The error starts as 3002 and is cleared only when the body
     * parses, its status is OK and at least one element is OK. For example, 3 elements with 1 OK
     * give no error, and 0 OK give error 3006. A parsed result is passed on even when an error is
     * set.
     */
    final void onMatrixResponse(@Nullable HttpRequest request, @Nullable String body, int statusCode, String statusText) {

        DistanceMatrixResponse result = null;
        MIError error = new MIError(3002);

        if (statusCode < 300 && body != null && !body.isEmpty()) {
            try {
                result = new Gson().fromJson(body, DistanceMatrixResponse.class);
            } catch (JsonSyntaxException ex) {
                // A body that does not parse leaves the result null, so the listener gets error
                // 3002.
                result = null;
            }

            if (result != null && result.status.equalsIgnoreCase("OK")) {

                List<DistanceMatrixResponse.Row> rows = result.rows;
                if (rows != null && rows.size() > 0) {
                    int total = 0, resolved = 0;

                    for (DistanceMatrixResponse.Row row : rows) {
                        List<DistanceMatrixResponse.DistanceMatrixElement> elements = row.getElements();
                        if (elements != null) {
                            for (DistanceMatrixResponse.DistanceMatrixElement el : elements) {
                                total++;
                                String elStatus = el.getStatus();
                                if (elStatus.equalsIgnoreCase("OK")) {
                                    // all is good
                                    resolved++;
                                }
                            }
                        }
                    }

                    error = (total > 0 && resolved > 0) ? null : new MIError(3006);
                }
            }
        }

        OnDirectionMatrixResultListener listener = this.matrixResultListener;
        if(listener!=null) {

            // A 403 clears the SDK state and is reported as error 100 in place of any result.
            if(statusCode==403){
                QuadaRix.clearSdkState();
                this.matrixResultListener.onOnDirectionMatrixResult(null, new MIError(100, statusCode));
            }
            else {
                listener.onOnDirectionMatrixResult(result, error);
            }
        }
    }


    /**
     * Handles the Google matrix reply. Invalid JSON gives error 3010. A non-OK status, or no OK
     * element at all, drops the result and gives error 3008. A reply with at least one OK element
     * is delivered with no error. A status of 300 or more, or an empty body, reaches the listener
     * as a null result with no error.
     */
    final void onMatrixExternalResponse(@Nullable HttpRequest request, @Nullable String body, int statusCode, String statusText) {
        DistanceMatrixResponse result = null;
        MIError error = null;
        if (statusCode < 300 && body != null && !body.isEmpty()) {
            try {
                result = new Gson().fromJson(body, DistanceMatrixResponse.class);
            }
            catch(com.google.gson.JsonSyntaxException ex) {
                OnDirectionMatrixResultListener listener = this.matrixResultListener;
                if(listener!=null) {
                    listener.onOnDirectionMatrixResult(null, new MIError(3010, ex.getMessage()));
                }
                return;
            }

            if (result != null) {
                final String status = result.status;
                if(status.equalsIgnoreCase("OK")) {

                    List<DistanceMatrixResponse.Row> rows = result.rows;
                    if(rows != null && rows.size() > 0) {
                        int total = 0, resolved = 0;
                        StringBuilder reason = null;

                        for (DistanceMatrixResponse.Row row : rows) {
                            List<DistanceMatrixResponse.DistanceMatrixElement> elements = row.getElements();
                            if(elements == null) continue;
                            for (DistanceMatrixResponse.DistanceMatrixElement el : elements) {
                                total++;
                                String elStatus = el.getStatus();
                                if(elStatus.equalsIgnoreCase("OK")) {
                                    // all is good
                                    resolved++;
                                } else {
                                    // Each failing element adds one line made of the reply's
                                    // overall status and errorMessage, so four failing elements
                                    // give four identical lines.
                                    if(reason == null) reason = new StringBuilder();
                                    reason
                                        .append(status)
                                        .append(": ")
                                        .append(result.errorMessage)
                                        .append('\n');
                                }
                            }
                        }

                        // Partial results count as success: with 4 elements and 1 OK, the result
                        // is kept and the error stays null.
                        if(total <= 0 || resolved <= 0) {
                            result = null;
                            if(reason != null) {
                                error = new MIError(3008, reason.toString());
                            } else {
                                error = new MIError(3008);
                            }
                        }
                    }
                } else {
                    // Non-OK status
                    error = new MIError(3008, status+": "+result.errorMessage);
                    result = null;
                }
            }
        }

        OnDirectionMatrixResultListener listener = this.matrixResultListener;
        if(listener!=null) {
            listener.onOnDirectionMatrixResult(result, error);
        }
    }

    /**
     * Parses the body as an array of id strings. A status of 300 or more, or a body that does not
     * parse, leaves ids null and is still reported without an error. A 403 clears the SDK state
     * and is reported as error 100.
     */
    private void  onContainsResponse(HttpRequest request, String body, int statusCode, String statusText) {
        String[] ids = null;
        if(body != null && statusCode < 300) {
            try {
                ids = (new Gson()).fromJson(body, String[].class);
            } catch (JsonSyntaxException ex) {
                ids = null;
            }
        }

        OnDirectionContainsResultListener listener = this.containsResultListener;
        if (listener != null) {
            if(statusCode==403){
                QuadaRix.clearSdkState();
                this.containsResultListener.onContainsResult(null, new MIError(100, statusCode));
            }
            else{
                listener.onContainsResult(ids, null);
            }
        }
    }
}

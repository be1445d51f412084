/*
 * Package-private routing contract. It repeats the query and configuration methods and adds a
 * contains check on a geometry and distance-matrix requests. Each of these returns void, so each
 * result kind has its own listener setter.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

interface RoutingProviderInternal {

    void addRouteRestriction(@NonNull String restrictionId);

    void clearRouteRestrictions();

    void contains(@NonNull List<Point> geometry);

    /**
     * Travel mode and units are passed per call here, while getMatrixExternal takes only the two
     * point lists.
     */
    void getMatrix(String travelMode, @NonNull List<Point> loc1List, @NonNull List<Point> loc2List, String units);

    void getMatrixExternal(@NonNull List<Point> loc1List, @NonNull List<Point> loc2List);

    String getTravelMode();

    /**
     * The language is passed on each query instead of being stored by a setter.
     */
    void query(Point fromLocation, Point toLocation, String language);

    void queryMultipleDestinations(@NonNull Point startPoint, @NonNull List<Point> targetPoints);

    void setDateTime(int dateType, boolean arriveBy);

    void setOnContainsResultListener(OnDirectionContainsResultListener listener);

    void setOnDirectionMatrixResultListener(OnDirectionMatrixResultListener listener);

    void setOnRouteResultListener(OnRouteResultListener listener);

    void setTravelMode(String mode);

    void setUserRoles(@Nullable List<UserRole> currentUserRoles);
}

/*
 * Public routing contract: callers set restrictions, language, travel mode, date/time and user
 * roles, then query one or several destinations.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface RoutingProvider {

    void addRouteRestriction(@NonNull String restrictionId);

    void clearRouteRestrictions();

    /**
     * Returns nothing, so any route result must arrive through the listener set with
     * setOnRouteResultListener.
     */
    void query(@NonNull Point startPoint, @NonNull Point targetPoint);

    void queryMultipleDestinations(@NonNull Point start, @NonNull List<Point> destinations);

    void setDateTime(int dateType, boolean arriveBy);

    void setLanguage(@NonNull String lang);

    void setOnRouteResultListener(@Nullable OnRouteResultListener listener);

    void setTravelMode(@Nullable String travelMode);

    void setUserRoles(@Nullable List<UserRole> currentUserRoles);
}

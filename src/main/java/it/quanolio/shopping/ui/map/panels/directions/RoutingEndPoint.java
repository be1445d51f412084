/*
 * Mutable holder pairing an MPLocation with a free-text detail string and an integer type tag,
 * which callers compare against the two constants declared here; every field can be replaced
 * through its setter after construction.
 */
package it.quanolio.shopping.ui.map.panels.directions;

import com.quadarix.mapssdk.MPLocation;

public class RoutingEndPoint  {

    public static final int ENDPOINT_TYPE_MY_POSITION_INSIDE_BUILDING = 0;
    public static final int ENDPOINT_TYPE_POI = 3;

    MPLocation location;
    String details;
    int type;

    public RoutingEndPoint(MPLocation location, String details, int type) {
        this.location = location;
        this.details = details;
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public MPLocation getLocation() {
        return location;
    }

    /**
     * Delegates to the location, so it fails if location is null.
     */
    public String getLocationName() {
        return location.getName();
    }

    public int getType() {
        return type;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setLocation(MPLocation location) {
        this.location = location;
    }

    public void setType(int type) {
        this.type = type;
    }
}

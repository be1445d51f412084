package it.quanolio.shopping.ui.map.panels.directions;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.quadarix.mapssdk.RouteCoordinate;
import com.quadarix.mapssdk.SphericalUtil;

import it.quanolio.shopping.R;

import java.util.List;

public class QuadaRixHelper {

    private static String[] sActionName;
    /** Default set of action names corresponding to different travel modes
     * @return an array of Strings containing action names as described above */
    @NonNull
    public static String[] getActionNames() {
        // Built once and cached, so every caller receives the same array instance and a change
        // made by one caller is seen by all.
        if (sActionName == null) {
            sActionName = new String[] {
                    "elevator",
                    "escalator",
                    "steps",
                    "travelator"
            };
        }
        return sActionName;
    }

    /** Calc the bounds for a given set of coordinates
     * @param coordinates The array of input coordinates
     * @return LatLngBounds that encapsulates the input set of coordinates
     */
    @NonNull
    public static LatLngBounds getPathBounds(List<RouteCoordinate> coordinates) {

        int n = coordinates.size();
        // Sentinels lie outside the valid latitude and longitude ranges, so the first coordinate
        // always replaces them. With an empty list they reach the builder unchanged.
        double mostWest = 1000;
        double mostNorth = 1000;
        double mostEast = -1000;
        double mostSouth = -1000;

        for (int i=0; i<n; i++) {
            RouteCoordinate coordFrom = coordinates.get(i);
            double x = coordFrom.getLng();
            double y = coordFrom.getLat();

            if (x < mostWest) {
                mostWest = x;
            }
            if (x > mostEast) {
                mostEast = x;
            }

            // mostNorth keeps the smallest latitude and mostSouth the largest. The builder only
            // needs two opposite corners, so which name holds which value does not change the
            // result.
            if (y < mostNorth) {
                mostNorth = y;
            }
            if (y > mostSouth) {
                mostSouth = y;
            }

        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Including two opposite corners makes the builder cover the whole rectangle between them.
        builder.include(new LatLng(mostNorth, mostWest));
        builder.include(new LatLng(mostSouth, mostEast));
        return builder.build();
    }

    /** Calc the bounds for a given set of coordinates, the bounds will be rotated in the direction of the 'north'
     * The direction of the 'north' is not necessarily up, as the map view of a floor can be tilted to
     * support an arbitrary rotation angle
     * @param coordinates The array of input coordinates
     * @param center The reference point from which the input coordinates are referenced in the look of the reference 'north'
     * @param rotation The rotation of the north direction in degrees where a value of '0' corresponds to the default north
     * @return LatLngBounds that encapsulates the input set of coordinates
     */
    @NonNull
    public static LatLngBounds getRotatedBoundsFromPath(List<RouteCoordinate> coordinates, LatLng center, double rotation) {
        RouteCoordinate refPoint = new RouteCoordinate(center.latitude, center.longitude, 0);
        LatLngBounds.Builder b = LatLngBounds.builder();
        for(RouteCoordinate p : coordinates) {           
            // Each point is turned into a bearing and distance from center, its bearing is shifted
            // by rotation, and it is placed again at the same distance. This rotates the whole
            // path around center.
            double bearing = refPoint.bearing(p);
            double distance = refPoint.distanceTo(p);
            bearing = bearing + rotation;
            // A single wrap covers sums from -360 to 720. For example, 350 + 20 = 370 becomes 10,
            // and 10 - 30 = -20 becomes 340.
            if (bearing > 360) {
                bearing = bearing - 360;
            } else if (bearing < 0) {
                bearing = bearing + 360;
            }
            b.include(SphericalUtil.computeOffset(center, distance, bearing));
        }
        return b.build();
    }

    @DrawableRes
    public static int getWalkingTravelModeIcon() {
        return R.drawable.ic_directions_walk;
    }
}

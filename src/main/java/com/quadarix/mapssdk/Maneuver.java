/*
 * Maps a change in bearing, in degrees from 0 to 360, to a turn instruction string. The circle is
 * split into 45-degree sectors centred on multiples of 45, and the constants give the string for
 * each instruction.
 */
package com.quadarix.mapssdk;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public class Maneuver implements MPModelBase {

    public final static String LEFT = "turn-left";
    public final static String RIGHT = "turn-right";
    public final static String LEFT_SHARP = "turn-sharp-left";
    public final static String RIGHT_SHARP = "turn-sharp-right";
    public final static String LEFT_SLIGHT = "turn-slight-left";
    public final static String RIGHT_SLIGHT = "turn-slight-right";
    public final static String STRAIGHT_AHEAD = "straight";
    /**
     * Has the same value as U_TURN_LEFT, so the two cannot be told apart by value.
     */
    public final static String U_TURN = "uturn-left";
    public final static String MERGE = "merge";
    public final static String KEEP_LEFT = "keep-left";
    public final static String KEEP_RIGHT = "keep-right";
    public final static String FERRY = "ferry";
    public final static String FERRYTRAIN = "ferry-train";
    public final static String ROUNDABOUT_LEFT = "roundabout-left";
    public final static String ROUNDABOUT_RIGHT = "roundabout-right";
    public final static String U_TURN_LEFT = "uturn-left";
    public final static String U_TURN_RIGHT = "uturn-right";
    public final static String RAMP_RIGHT = "ramp-right";
    public final static String RAMP_LEFT = "ramp-left";
    public final static String FORK_RIGHT = "fork-right";
    public final static String FORK_LEFT = "fork-left";
    public final static String STRAIGHT_AHEAD_VIA_STAIRS = "straight-v-stairs";
    public final static String STRAIGHT_AHEAD_VIA_ELEVATOR = "straight-v-elevator";

    /**
     * Comparisons are strict, so a boundary value falls into the lower sector. For example,
     * exactly 22.5 gives STRAIGHT_AHEAD, 100 gives RIGHT, and 300 gives LEFT_SLIGHT.
     */
    public static @NonNull String getManeuver( @FloatRange(from = 0f, to = 360f) float previousBearing ) {

        // Maps the bearing change into 45 degree sectors
        double bearing = previousBearing;
        // Values above 337.5 and values up to 22.5 both mean straight ahead, so the straight
        // sector wraps around 0.
        if (bearing > 337.5)
            return STRAIGHT_AHEAD;
        else if (bearing > 292.5) {
            return LEFT_SLIGHT;
        } else if (bearing > 247.5) {
            return LEFT;
        } else if (bearing > 202.5) {
            return LEFT_SHARP;
        } else if (bearing > 157.5) {
            // Anything over 157.5 and up to 202.5, such as 180, gives U_TURN, which is
            // "uturn-left".
            return U_TURN;
        } else if (bearing > 112.5) {
            return RIGHT_SHARP;
        } else if (bearing > 67.5) {
            return RIGHT;
        } else if (bearing > 22.5) {
            return RIGHT_SLIGHT;
        } else {
            return STRAIGHT_AHEAD;
        }
    }
}

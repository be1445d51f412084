/*
 * Classifies path segments by a highway string and turns that string into a small integer code or
 * a movement speed. Three parallel tables cover twelve classes: names, speeds and codes 0 to 11.
 * toCode and fromCode translate between names and codes, and toSpeed maps a name directly to its
 * speed. Every lookup falls back to the unclassified entry for null or unknown input, so callers
 * always get a usable value.
 */
package com.quadarix.mapssdk;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Highway implements MPModelBase {

    /**
     * Source-only lint check that limits annotated strings to the twelve lowercase names below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({UNCLASSIFIED
            , FOOTWAY
            , RESIDENTIAL
            , SERVICE
            , RAMP
            , STEPS
            , ESCALATOR
            , TRAVELATOR
            , ELEVATOR
            , WHEELCHAIRRAMP
            , WHEELCHAIRLIFT
            , LADDER
    })
    public @interface Name {
    }

    /**
     * Matched by exact, case-sensitive String switches, so "Footway" does not match FOOTWAY.
     */
    @NonNull
    public static final String UNCLASSIFIED = "unclassified";
    @NonNull
    public static final String FOOTWAY = "footway";
    @NonNull
    public static final String RESIDENTIAL = "residential";
    @NonNull
    public static final String SERVICE = "service";
    @NonNull
    public static final String RAMP = "ramp";
    @NonNull
    public static final String STEPS = "steps";
    @NonNull
    public static final String ESCALATOR = "escalator";
    @NonNull
    public static final String TRAVELATOR = "travelator";
    @NonNull
    public static final String ELEVATOR = "elevator";
    @NonNull
    public static final String WHEELCHAIRRAMP = "wheelchairramp";
    @NonNull
    public static final String WHEELCHAIRLIFT = "wheelchairlift";
    @NonNull
    public static final String LADDER = "ladder";

    /**
     * Speeds relative to the 1.3 baseline used for ordinary paths: steps are 0.7, a ladder is 0.2
     * (about a sixth of the baseline), and a travelator is 2.0, the fastest.
     */
    public static final float UNCLASSIFIED_SPEED = 1.3f;
    public static final float FOOTWAY_SPEED = 1.3f;
    public static final float RESIDENTIAL_SPEED = 1.3f;
    public static final float SERVICE_SPEED = 1.3f;
    public static final float RAMP_SPEED = 1.0f;
    public static final float STEPS_SPEED = 0.7f;
    public static final float ESCALATOR_SPEED = 1.5f;
    public static final float TRAVELATOR_SPEED = 2.0f;
    public static final float ELEVATOR_SPEED = 1.3f;
    public static final float WHEELCHAIRRAMP_SPEED = 0.5f;
    public static final float WHEELCHAIRLIFT_SPEED = 0.5f;
    public static final float LADDER_SPEED = 0.2f;

    /**
     * Source-only lint check that limits annotated ints to the codes 0 to 11.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNCLASSIFIED_CODE
            , FOOTWAY_CODE
            , RESIDENTIAL_CODE
            , SERVICE_CODE
            , RAMP_CODE
            , STEPS_CODE
            , ESCALATOR_CODE
            , TRAVELATOR_CODE
            , ELEVATOR_CODE
            , WHEELCHAIRRAMP_CODE
            , WHEELCHAIRLIFT_CODE
            , LADDER_CODE
    })
    public @interface Code {
    }

    /**
     * Codes follow the order of the name list, so each name's code is its position in that list.
     */
    public static final int UNCLASSIFIED_CODE = 0;
    public static final int FOOTWAY_CODE = 1;
    public static final int RESIDENTIAL_CODE = 2;
    public static final int SERVICE_CODE = 3;
    public static final int RAMP_CODE = 4;
    public static final int STEPS_CODE = 5;
    public static final int ESCALATOR_CODE = 6;
    public static final int TRAVELATOR_CODE = 7;
    public static final int ELEVATOR_CODE = 8;
    public static final int WHEELCHAIRRAMP_CODE = 9;
    public static final int WHEELCHAIRLIFT_CODE = 10;
    public static final int LADDER_CODE = 11;

    /**
     * Null returns code 0 without reaching the switch. This check is needed because switching on a
     * null String throws NullPointerException.
     */
    public static @Code
    int toCode(@Nullable String highway) {
        if(highway == null) {
            return UNCLASSIFIED_CODE;
        }

        // A String switch compares with equals, so case matters: "steps" gives 5, but "Steps"
        // falls to default and gives 0.
        switch (highway)  {
            case FOOTWAY:
                return FOOTWAY_CODE;
            case RESIDENTIAL:
                return RESIDENTIAL_CODE;
            case SERVICE:
                return SERVICE_CODE;
            case RAMP:
                return RAMP_CODE;
            case STEPS:
                return STEPS_CODE;
            case ESCALATOR:
                return ESCALATOR_CODE;
            case TRAVELATOR:
                return TRAVELATOR_CODE;
            case ELEVATOR:
                return ELEVATOR_CODE;
            case WHEELCHAIRRAMP:
                return WHEELCHAIRRAMP_CODE;
            case WHEELCHAIRLIFT:
                return WHEELCHAIRLIFT_CODE;
            case LADDER:
                return LADDER_CODE;
            case UNCLASSIFIED:
            default:
                return UNCLASSIFIED_CODE;
        }
    }

    /**
     * Inverse of toCode for valid names, so fromCode(toCode("ladder")) returns "ladder". An
     * out-of-range code such as 12 returns "unclassified".
     */
    public static @NonNull @Name
    String fromCode(@Code int code) {
        switch (code)  {
            case FOOTWAY_CODE:
                return FOOTWAY;
            case RESIDENTIAL_CODE:
                return RESIDENTIAL;
            case SERVICE_CODE:
                return SERVICE;
            case RAMP_CODE:
                return RAMP;
            case STEPS_CODE:
                return STEPS;
            case ESCALATOR_CODE:
                return ESCALATOR;
            case TRAVELATOR_CODE:
                return TRAVELATOR;
            case ELEVATOR_CODE:
                return ELEVATOR;
            case WHEELCHAIRRAMP_CODE:
                return WHEELCHAIRRAMP;
            case WHEELCHAIRLIFT_CODE:
                return WHEELCHAIRLIFT;
            case LADDER_CODE:
                return LADDER;
            case UNCLASSIFIED_CODE:
            default:
                return UNCLASSIFIED;
        }
    }

    /**
     * Maps the name directly to a speed without going through toCode. Null and unknown names get
     * 1.3, as does "unclassified".
     */
    public static float toSpeed(@Nullable String highway) {
        if(highway == null) {
            return UNCLASSIFIED_SPEED;
        }

        // Example: "escalator" returns 1.5. "ESCALATOR" matches no case and returns the 1.3
        // fallback.
        switch (highway)  {
            case UNCLASSIFIED:
                return UNCLASSIFIED_SPEED;
            case FOOTWAY:
                return FOOTWAY_SPEED;
            case RESIDENTIAL:
                return RESIDENTIAL_SPEED;
            case SERVICE:
                return SERVICE_SPEED;
            case RAMP:
                return RAMP_SPEED;
            case STEPS:
                return STEPS_SPEED;
            case ESCALATOR:
                return ESCALATOR_SPEED;
            case TRAVELATOR:
                return TRAVELATOR_SPEED;
            case ELEVATOR:
                return ELEVATOR_SPEED;
            case WHEELCHAIRRAMP:
                return WHEELCHAIRRAMP_SPEED;
            case WHEELCHAIRLIFT:
                return WHEELCHAIRLIFT_SPEED;
            case LADDER:
                return LADDER_SPEED;
            default:
                return UNCLASSIFIED_SPEED;
        }
    }
}

package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for a time value
 */
public class TimeInfo implements MPModelBase {
    @SerializedName("text")
    private String text;

    /**
     * Field and getter keep the snake_case JSON key name.
     */
    @SerializedName("time_zone")
    private String time_zone;

    /**
     * Boxed Integer so an absent "value" stays null rather than 0; check for null before unboxing.
     */
    @SerializedName("value")
    private Integer value;

    /**
     * @return The time as text
     */
    public String getText() {
        return text;
    }

    /**
     * @return The time zone
     */
    public String getTime_zone() {
        return time_zone;
    }

    /**
     * @return The time value
     */
    public Integer getValue() {
        return value;
    }
}

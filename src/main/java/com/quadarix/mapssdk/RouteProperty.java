package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a property used for routing results
 */
public class RouteProperty implements MPModelBase {
    /**
     * Value for property
     **/
    @SerializedName("value")
    private float value;

    /**
     * Readable text for property
     **/
    @SerializedName("text")
    private String text;

    /**
     * The three-argument constructor stores its third argument here.
     */
    @SerializedName("time_zone")
    private String timeZone;


    /**
     * text and timeZone stay null.
     */
    public RouteProperty(final float val) {
        this.value = val;
    }

    public RouteProperty(final float value, @Nullable final String text, @Nullable final String valueLocType) {
        this.value = value;
        this.text = text;
        // valueLocType is stored as the time zone.
        this.timeZone = valueLocType;
    }

    /**
     * Copies all three fields. The strings are immutable, so sharing them with rp is harmless.
     */
    public RouteProperty(@NonNull final RouteProperty rp) {
        value = rp.value;
        text = rp.text;
        timeZone = rp.timeZone;
    }

    /**
     * Returns the time zone of the property, if any.
     *
     * @return The value of time zone
     */
    @Nullable
    public String getTimeZone() {
        return this.timeZone;
    }

    /**
     * Returns a human-readable representation of the distance.
     * <p>
     * Units are expressed in miles and feet or kilometers and meters
     * depending upon the country or user.
     *
     * @return The formatted distance of the route segment
     */
    @Nullable
    public String getText() {
        return this.text;
    }

    /**
     * Returns the the numeric value in the units indicated.
     * <p>
     * The units are SI. For cases in which units are imperial the unit
     * will be expressed in meters.
     *
     * @return The value of the distance or time property in SI units
     */
    public float getValue() {
        return this.value;
    }

    /**
     * text is not updated, so after this call it can stop matching the value.
     */
    public void setValue(final float val) {
        this.value = val;
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString();
    }
}

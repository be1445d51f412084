package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

/**
 * Details of a public transportation by way of a bus, train, etc.
 */
public class TransitDetails implements MPModelBase {
    /* Optional */
    @SerializedName("arrival_stop")
    private StopInfo arrival_stop;
    /**
     * Like arrival_stop, every remaining field may be absent from the JSON and then stays null;
     * the getters return it unchanged.
     */
    @SerializedName("arrival_time")
    private TimeInfo arrival_time;
    @SerializedName("departure_stop")
    private StopInfo departure_stop;
    @SerializedName("departure_time")
    private TimeInfo departure_time;
    @SerializedName("headsign")
    private String headsign;
    @SerializedName("line")
    private LineInfo line;
    /**
     * Boxed Integer so a missing "num_stops" reads as null, not zero; unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("num_stops")
    private Integer num_stops;


    /**
     * @return Details about the stop where the passenger exits the transit line. This can be **null**.
     */
    public StopInfo getArrival_stop() {
        return arrival_stop;
    }

    /**
     * @return The estimated arrival time for this transit segment. This can be **null**.
     */
    public TimeInfo getArrival_time() {
        return arrival_time;
    }

    /**
     * @return Details about the stop where the passenger boards the transit line. This can be **null**.
     */
    public StopInfo getDeparture_stop() {
        return departure_stop;
    }

    /**
     * @return The estimated time when this transit segment departs. This can be **null**.
     */
    public TimeInfo getDeparture_time() {
        return departure_time;
    }

    /**
     * @return The text that appears on signs that identify the trip's destination to passengers. This can be **null**.
     */
    public String getHeadsign() {
        return headsign;
    }

    /**
     * @return Information about the transit line used in this transit segment. This can be **null**.
     */
    public LineInfo getLine() {
        return line;
    }

    /**
     * @return The number of stops within this transit segment. This can be **null**.
     */
    public Integer getNum_stops() {
        return num_stops;
    }
}

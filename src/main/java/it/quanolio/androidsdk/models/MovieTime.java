package it.quanolio.androidsdk.models;

import java.util.Date;

/**
 * One screening of a film: its day and its start time as shown ("18:30").
 */
public class MovieTime {

    private Date date;

    private String time;

    public Date getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}

/*
 * Gson-mapped holder for one geocoded waypoint's JSON fields: the geocoder status, the place id
 * and a list of type strings.
 */
package com.quadarix.mapssdk;

import java.util.List;

public class GeocodedWaypoints implements MPModelBase {

    @com.google.gson.annotations.SerializedName("geocoder_status")
    private String geocoder_status;
    @com.google.gson.annotations.SerializedName("place_id")
    private String place_id;
    @com.google.gson.annotations.SerializedName("types")
    private List<String> types;

}

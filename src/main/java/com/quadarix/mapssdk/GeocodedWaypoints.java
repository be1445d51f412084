package com.quadarix.mapssdk;

import java.util.List;

/**
 * Model of one geocoded waypoint: its status, place id and type names.
 */
public class GeocodedWaypoints implements MPModelBase {

    @w3.c_2("geocoder_status")
    private String geocoder_status;
    @w3.c_2("place_id")
    private String place_id;
    @w3.c_2("types")
    private List<String> types;

}

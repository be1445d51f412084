package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A circle around a point (radius in metres) with a message and the posts it shows.
 */
public class Geofence extends RealmObject {

    private String type;

    @PrimaryKey
    private Integer id;

    private String name;

    private double latitude;

    private double longitude;

    private int radius;

    private String message;

    private RealmList<Post> posts;

    protected Date created_at;

    protected Date updated_at;

    public Geofence() {
    }
}

package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

/**
 * A stay of the guest near a beacon, kept until it is sent. enter and exit are text in
 * QuanolioTime's "yyyy-MM-dd'T'HH:mm:ssZ" form.
 */
public class BeaconView extends RealmObject {

    private int id;

    private int beacon_id;

    private int guest_id;

    private String enter;

    private String exit;

    private String type;

    public BeaconView() {
    }

    public int getBeacon_id() {
        return beacon_id;
    }

    public String getEnter() {
        return enter;
    }

    public String getExit() {
        return exit;
    }

    public int getGuest_id() {
        return guest_id;
    }

    public int getId() {
        return id;
    }
}

package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A category of beacons, stored as the backend sends it.
 */
public class BeaconCategory extends RealmObject {

    @PrimaryKey
    private int id;

    public BeaconCategory() {
    }
}

package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A period during which a visit to a shop counts.
 */
public class VisitPeriod extends RealmObject {

    @PrimaryKey
    private int id;

    private Date start;

    private Date stop;

    public VisitPeriod() {
    }
}

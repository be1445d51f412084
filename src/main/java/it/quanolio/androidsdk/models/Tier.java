package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

/**
 * The guest's loyalty tier: its name and icon, and the points reached (progress) against the
 * points the tier needs (goal).
 */
public class Tier extends RealmObject {

    private String name;

    private String icon;

    private Integer progress;

    private Integer goal;

    public Tier() {
    }

    public Integer getGoal() {
        return goal;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public Integer getProgress() {
        return progress;
    }
}

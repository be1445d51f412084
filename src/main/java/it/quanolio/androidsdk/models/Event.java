package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An activity of the mall that guests can sign up for. dateStart and dateEnd are the backend's
 * date text; formattedTime is the date and time as shown.
 */
public class Event extends RealmObject {

    @PrimaryKey
    private int id;

    private Media image;

    private String name;

    private String dateStart;

    private String dateEnd;

    private String time;

    private String place;

    private String description;

    private Boolean hasSignUp;

    private Boolean isAlreadySignedUp;

    private Integer cost;

    private String formattedTime;

    public Event() {
    }

    public Boolean getAlreadySignedUp() {
        return isAlreadySignedUp;
    }

    public Integer getCost() {
        return cost;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDescription() {
        return description;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public Boolean getHasSignUp() {
        return hasSignUp;
    }

    public int getId() {
        return id;
    }

    public Media getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setAlreadySignedUp(Boolean alreadySignedUp) {
        this.isAlreadySignedUp = alreadySignedUp;
    }
}

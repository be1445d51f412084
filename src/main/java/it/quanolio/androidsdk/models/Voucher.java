/*
 * Stores a wallet voucher as a Realm object and offers only getters; the class has no setters.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A voucher in the guest's wallet. expires and location are shown as sent.
 */
public class Voucher extends RealmObject {

    /**
     * A boxed Integer, so getId returns null on a voucher whose id was never filled.
     */
    @PrimaryKey
    private Integer id;

    private String name;

    private String description;

    private String type;

    private Media image;

    private String icon;

    /**
     * Kept as plain text and never parsed into a date by this class.
     */
    private String expires;

    private String location;

    public Voucher() {
    }

    public String getDescription() {
        return description;
    }

    public String getExpires() {
        return expires;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public Media getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

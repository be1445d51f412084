package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A category of shops. Its shops are not stored with it: they are the stored shops that list the
 * category, so they are only known for a stored category (null otherwise).
 */
public class ShopCategory extends RealmObject {

    @PrimaryKey
    private int id;

    private String name;

    protected Date created_at;

    protected Date updated_at;

    @LinkingObjects("shopcategories")
    private RealmResults<Shop> shops;

    public ShopCategory() {
    }

    /**
     * The category's shops that are active.
     */
    public RealmResults<Shop> getActiveShops() {
        return shops.where().equalTo("active", true).findAll();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RealmResults<Shop> getShops() {
        return shops;
    }
}

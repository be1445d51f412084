/*
 * Represents a redeemed reward stored in Realm; as a Transaction it exposes a description and a
 * signed value derived from title and cost. Identity rests on the id primary key, which both
 * equals and hashCode use. Gson reads code from screen_code and reward_id from prize_id, and the
 * other fields under their own names. The getters that return int unbox Integer fields, so they
 * throw NullPointerException when that field is null.
 */
package it.quanolio.androidsdk.models;

import io.realm.it_quanolio_androidsdk_models_RedemptionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Redemption extends RealmObject implements Transaction, it_quanolio_androidsdk_models_RedemptionRealmProxyInterface {
    @SerializedName("screen_code")
    private String code;
    private Integer cost;
    protected Date created_at;
    @PrimaryKey
    private Integer id;
    @SerializedName("prize_id")
    private Integer reward_id;
    private String title;
    private String type;
    protected Date updated_at;

    public Redemption() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Two redemptions are equal when they are of exactly the same class and their ids match by
     * Objects.equals, so two null ids count as equal. Because getClass must match exactly, an
     * instance of Realm's proxy subclass is never equal to a plain Redemption.
     */
    @Override
    public boolean equals(Object redemption) {
        if (this == redemption) {
            return true;
        }
        if (redemption == null || getClass() != redemption.getClass() || !Objects.equals(realmGet$id(), ((Redemption) redemption).realmGet$id())) {
            return false;
        }
        return true;
    }

    public String getCode() {
        return realmGet$code();
    }

    public int getCost() {
        return realmGet$cost();
    }

    @Override
    public Date getCreated_at() {
        return realmGet$created_at();
    }

    /**
     * The transaction description is the title, so it is null when no title is set.
     */
    @Override
    public String getDescription() {
        return getTitle();
    }

    public int getId() {
        return realmGet$id();
    }

    public int getReward_id() {
        return realmGet$reward_id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getType() {
        return realmGet$type();
    }

    public Date getUpdated_at() {
        return realmGet$updated_at();
    }

    /**
     * Negates the cost, so a redemption costing 50 yields -50 as its transaction value.
     */
    @Override
    public int getValue() {
        return -getCost();
    }

    /**
     * Returns the id itself, which stays consistent with equals because equal ids give equal
     * hashes; a null id throws NullPointerException on unboxing.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    public void setCode(String str) {
        realmSet$code(str);
    }

    public void setCost(int i) {
        realmSet$cost(i);
    }

    public void setCreated_at(Date date) {
        realmSet$created_at(date);
    }

    public void setId(int i) {
        realmSet$id(i);
    }

    public void setReward_id(int i) {
        realmSet$reward_id(i);
    }

    public void setTitle(String str) {
        realmSet$title(str);
    }

    public void setType(String str) {
        realmSet$type(str);
    }

    public void setUpdated_at(Date date) {
        realmSet$updated_at(date);
    }

    /**
     * Shows only id, reward_id and created_at; code, cost, title and type are left out.
     */
    @Override
    public String toString() {
        return "Redemption{id=" + realmGet$id() + ", reward_id=" + realmGet$reward_id() + ", created_at='" + realmGet$created_at() + '\'' + '}';
    }

    @Override
    public String realmGet$code() {
        return this.code;
    }

    @Override
    public Integer realmGet$cost() {
        return this.cost;
    }

    @Override
    public Date realmGet$created_at() {
        return this.created_at;
    }

    @Override
    public Integer realmGet$id() {
        return this.id;
    }

    @Override
    public Integer realmGet$reward_id() {
        return this.reward_id;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public Date realmGet$updated_at() {
        return this.updated_at;
    }

    @Override
    public void realmSet$code(String value) {
        this.code = value;
    }

    @Override
    public void realmSet$cost(Integer value) {
        this.cost = value;
    }

    @Override
    public void realmSet$created_at(Date value) {
        this.created_at = value;
    }

    @Override
    public void realmSet$id(Integer value) {
        this.id = value;
    }

    @Override
    public void realmSet$reward_id(Integer value) {
        this.reward_id = value;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public void realmSet$updated_at(Date value) {
        this.updated_at = value;
    }
}

/*
 * Describes a time window with start and stop dates, a type string and timestamps, stored in Realm
 * with id as its primary key. isActive, required by ICanBeActive, compares the current clock time
 * with the window read through the getters. Getters and setters delegate to the
 * realmGet$/realmSet$ accessors so that managed instances go through Realm's proxy.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_androidsdk_models_PostPeriodRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.Date;

public class PostPeriod extends RealmObject implements ICanBeActive, it_quanolio_androidsdk_models_PostPeriodRealmProxyInterface {
    protected Date created_at;
    /**
     * Primitive int key, so a new period has id 0 until setId is called.
     */
    @PrimaryKey
    private int id;
    private Date start;
    private Date stop;
    private String type;
    protected Date updated_at;

    public PostPeriod() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Date getCreated_at() {
        return realmGet$created_at();
    }

    public int getId() {
        return realmGet$id();
    }

    public Date getStart() {
        return realmGet$start();
    }

    public Date getStop() {
        return realmGet$stop();
    }

    public String getType() {
        return realmGet$type();
    }

    public Date getUpdated_at() {
        return realmGet$updated_at();
    }

    /**
     * Both bounds are exclusive: with start 10:00 and stop 12:00, a clock time of 11:00 gives
     * true, while exactly 10:00 or 12:00 gives false. A null start or stop makes Date.after or
     * Date.before throw NullPointerException.
     */
    @Override
    public boolean isActive() {
        Date now = Calendar.getInstance().getTime();
        boolean isAfterStart = now.after( getStart() );
        boolean isBeforeStop = now.before( getStop() );

        return isAfterStart && isBeforeStop;
    }

    public void setCreated_at(Date date) {
        realmSet$created_at(date);
    }

    public void setId(int i) {
        realmSet$id(i);
    }

    public void setStart(Date date) {
        realmSet$start(date);
    }

    public void setStop(Date date) {
        realmSet$stop(date);
    }

    public void setType(String str) {
        realmSet$type(str);
    }

    public void setUpdated_at(Date date) {
        realmSet$updated_at(date);
    }

    @Override
    public Date realmGet$created_at() {
        return this.created_at;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public Date realmGet$start() {
        return this.start;
    }

    @Override
    public Date realmGet$stop() {
        return this.stop;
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
    public void realmSet$created_at(Date value) {
        this.created_at = value;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public void realmSet$start(Date value) {
        this.start = value;
    }

    @Override
    public void realmSet$stop(Date value) {
        this.stop = value;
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

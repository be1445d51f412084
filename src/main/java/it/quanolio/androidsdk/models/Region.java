/*
 * Stores a region record in Realm with id as its primary key: name, description, a notification
 * message, a window from start to stop, the numeric fields major, minor, value and weeklyLimit, a
 * uuid string, a QR flag and a list of related Organization objects. Gson maps hasQR,
 * notificationMessage and weeklyLimit from snake_case keys and the rest by field name. isActive
 * checks the current time against the window. Public getters and setters delegate to the
 * realmGet$/realmSet$ accessors so that managed instances go through Realm's proxy.
 */
package it.quanolio.androidsdk.models;

import io.realm.it_quanolio_androidsdk_models_RegionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Region extends RealmObject implements it_quanolio_androidsdk_models_RegionRealmProxyInterface {
    private String description;
    /**
     * Primitive boolean, so a JSON object without has_qr_code leaves it false.
     */
    @SerializedName("has_qr_code")
    private boolean hasQR;
    @PrimaryKey
    private int id;
    private Integer major;
    private Integer minor;
    private String name;
    @SerializedName("notification_message")
    private String notificationMessage;
    /**
     * Relation list that the constructor sets to null, so getOrganizations returns null on a new
     * plain instance. This class has no public setter for it; a list can only be assigned through
     * realmSet$organizations.
     */
    private RealmList<Organization> organizations;
    private Date start;
    private Date stop;
    private String uuid;
    private Integer value;
    @SerializedName("weekly_limit")
    private Integer weeklyLimit;

    public Region() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$organizations( null );
    }

    public String getDescription() {
        return realmGet$description();
    }

    public boolean getHasQR() {
        return realmGet$hasQR();
    }

    public int getId() {
        return realmGet$id();
    }

    public Integer getMajor() {
        return realmGet$major();
    }

    public Integer getMinor() {
        return realmGet$minor();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getNotificationMessage() {
        return realmGet$notificationMessage();
    }

    public RealmList<Organization> getOrganizations() {
        return realmGet$organizations();
    }

    public Date getStart() {
        return realmGet$start();
    }

    public Date getStop() {
        return realmGet$stop();
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    public Integer getValue() {
        return realmGet$value();
    }

    public Integer getWeeklyLimit() {
        return realmGet$weeklyLimit();
    }

    /**
     * Both bounds are exclusive: with start at 09:00 and stop at 17:00, a current time of 12:00
     * gives true, and exactly 09:00 or 17:00 gives false. It reads the fields through realmGet$
     * directly, and a null start or stop throws NullPointerException. The result is boxed into
     * Boolean but is never null.
     */
    public Boolean isActive() {
        Date now = new Date();
        return realmGet$start().before(now) && realmGet$stop().after(now);
    }

    public void setDescription(String str) {
        realmSet$description(str);
    }

    public void setHasQR(boolean z) {
        realmSet$hasQR(z);
    }

    public void setId(int i) {
        realmSet$id(i);
    }

    public void setMajor(Integer i) {
        realmSet$major(i);
    }

    public void setMinor(Integer i) {
        realmSet$minor(i);
    }

    public void setName(String str) {
        realmSet$name(str);
    }

    public void setNotificationMessage(String str) {
        realmSet$notificationMessage(str);
    }

    public void setStart(Date date) {
        realmSet$start(date);
    }

    public void setStop(Date date) {
        realmSet$stop(date);
    }

    public void setUuid(String str) {
        realmSet$uuid(str);
    }

    public void setValue(Integer i) {
        realmSet$value(i);
    }

    public void setWeeklyLimit(Integer i) {
        realmSet$weeklyLimit(i);
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public boolean realmGet$hasQR() {
        return this.hasQR;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public Integer realmGet$major() {
        return this.major;
    }

    @Override
    public Integer realmGet$minor() {
        return this.minor;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$notificationMessage() {
        return this.notificationMessage;
    }

    public RealmList realmGet$organizations() {
        return this.organizations;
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
    public String realmGet$uuid() {
        return this.uuid;
    }

    @Override
    public Integer realmGet$value() {
        return this.value;
    }

    @Override
    public Integer realmGet$weeklyLimit() {
        return this.weeklyLimit;
    }

    @Override
    public void realmSet$description(String value) {
        this.description = value;
    }

    @Override
    public void realmSet$hasQR(boolean value) {
        this.hasQR = value;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public void realmSet$major(Integer value) {
        this.major = value;
    }

    @Override
    public void realmSet$minor(Integer value) {
        this.minor = value;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public void realmSet$notificationMessage(String value) {
        this.notificationMessage = value;
    }

    public void realmSet$organizations(RealmList value) {
        this.organizations = value;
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
    public void realmSet$uuid(String value) {
        this.uuid = value;
    }

    @Override
    public void realmSet$value(Integer value) {
        this.value = value;
    }

    @Override
    public void realmSet$weeklyLimit(Integer value) {
        this.weeklyLimit = value;
    }
}

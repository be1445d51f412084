/*
 * Records one viewing of a post by a guest, with an audience id and entry and exit times stored as
 * strings, as a Realm-persisted object. The no-argument constructor leaves everything unset. The
 * three-argument constructor fills the ids and stamps time_in with the current time formatted by
 * QuanolioTime.prettyTime. Unlike the other post models here, it declares no @PrimaryKey, so id is
 * an ordinary int column.
 */
package it.quanolio.androidsdk.models;

import io.realm.it_quanolio_androidsdk_models_PostViewRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.androidsdk.util.QuanolioTime;

import java.util.Calendar;

public class PostView extends RealmObject implements it_quanolio_androidsdk_models_PostViewRealmProxyInterface {
    /**
     * The only boxed id, so it can be null, while guest_id, id and post_id default to 0.
     */
    private Integer audience_id;
    private int guest_id;
    private int id;
    private int post_id;
    private String time_in;
    private String time_out;
    private String type;

    /**
     * Realm needs a public no-argument constructor to build instances; this one sets no field.
     */
    public PostView() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Integer getAudience_id() {
        return realmGet$audience_id();
    }

    public int getGuest_id() {
        return realmGet$guest_id();
    }

    public int getId() {
        return realmGet$id();
    }

    public int getPost_id() {
        return realmGet$post_id();
    }

    public String getTime_in() {
        return realmGet$time_in();
    }

    public String getTime_out() {
        return realmGet$time_out();
    }

    public String getType() {
        return realmGet$type();
    }

    public void setAudience_id(Integer i) {
        realmSet$audience_id(i);
    }

    public void setGuest_id(int i) {
        realmSet$guest_id(i);
    }

    public void setId(int i) {
        realmSet$id(i);
    }

    public void setPost_id(int i) {
        realmSet$post_id(i);
    }

    public void setTime_in(String str) {
        realmSet$time_in(str);
    }

    public void setTime_out(String str) {
        realmSet$time_out(str);
    }

    public void setType(String str) {
        realmSet$type(str);
    }

    /**
     * Fills the three ids and time_in only; id stays 0, and time_out and type stay null until set
     * separately. audienceId is boxed into the Integer field, so this path never stores a null
     * audience.
     */
    public PostView(int audienceId, int guestId, int postId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$guest_id( guestId );
        realmSet$post_id( postId );
        realmSet$audience_id( audienceId );

        // Calendar.getInstance uses the default time zone and locale, and the result is stored
        // already formatted as a String, so time_in cannot be reinterpreted later without parsing
        // it.
        Calendar now = Calendar.getInstance();
        realmSet$time_in( QuanolioTime.prettyTime(now) );
    }

    @Override
    public Integer realmGet$audience_id() {
        return this.audience_id;
    }

    @Override
    public int realmGet$guest_id() {
        return this.guest_id;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public int realmGet$post_id() {
        return this.post_id;
    }

    @Override
    public String realmGet$time_in() {
        return this.time_in;
    }

    @Override
    public String realmGet$time_out() {
        return this.time_out;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$audience_id(Integer value) {
        this.audience_id = value;
    }

    @Override
    public void realmSet$guest_id(int value) {
        this.guest_id = value;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public void realmSet$post_id(int value) {
        this.post_id = value;
    }

    @Override
    public void realmSet$time_in(String value) {
        this.time_in = value;
    }

    @Override
    public void realmSet$time_out(String value) {
        this.time_out = value;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }
}

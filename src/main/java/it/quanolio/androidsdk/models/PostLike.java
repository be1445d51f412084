/*
 * Records one like of a post by a guest as a Realm-persisted object with id as its primary key.
 * Public getters and setters delegate to the realmGet$/realmSet$ accessors, so a managed instance
 * reads and writes through Realm's proxy and a plain instance touches the fields directly. No
 * @SerializedName is present, so Gson matches JSON keys to the field names exactly, such as
 * guest_id and post_id.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_androidsdk_models_PostLikeRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class PostLike extends RealmObject implements it_quanolio_androidsdk_models_PostLikeRealmProxyInterface {
    private Date created_at;
    private Integer guest_id;
    @PrimaryKey
    private Integer id;
    /**
     * Object link to the liked Post; post_id holds the same relation as a plain number, and
     * nothing in this class keeps the two in agreement.
     */
    private Post post;
    private Integer post_id;
    private Date updated_at;

    /**
     * Unlike PostField, this constructor sets no fields, so every reference starts as null until a
     * setter or Realm fills it.
     */
    public PostLike() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Date getCreated_at() {
        return realmGet$created_at();
    }

    public Integer getGuest_id() {
        return realmGet$guest_id();
    }

    public Integer getId() {
        return realmGet$id();
    }

    public Post getPost() {
        return realmGet$post();
    }

    public Integer getPost_id() {
        return realmGet$post_id();
    }

    public Date getUpdated_at() {
        return realmGet$updated_at();
    }

    public void setCreated_at(Date created_at) {
        realmSet$created_at(created_at);
    }

    public void setGuest_id(Integer guest_id) {
        realmSet$guest_id(guest_id);
    }

    public void setId(Integer id) {
        realmSet$id(id);
    }

    public void setPost(Post post) {
        realmSet$post(post);
    }

    public void setPost_id(Integer post_id) {
        realmSet$post_id(post_id);
    }

    public void setUpdated_at(Date updated_at) {
        realmSet$updated_at(updated_at);
    }

    @Override
    public Date realmGet$created_at() {
        return this.created_at;
    }

    @Override
    public Integer realmGet$guest_id() {
        return this.guest_id;
    }

    @Override
    public Integer realmGet$id() {
        return this.id;
    }

    @Override
    public Post realmGet$post() {
        return this.post;
    }

    @Override
    public Integer realmGet$post_id() {
        return this.post_id;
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
    public void realmSet$guest_id(Integer value) {
        this.guest_id = value;
    }

    @Override
    public void realmSet$id(Integer value) {
        this.id = value;
    }

    @Override
    public void realmSet$post(Post value) {
        this.post = value;
    }

    @Override
    public void realmSet$post_id(Integer value) {
        this.post_id = value;
    }

    @Override
    public void realmSet$updated_at(Date value) {
        this.updated_at = value;
    }
}

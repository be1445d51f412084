/*
 * Holds one content field of a post as a Realm-persisted record that Gson can also fill from JSON,
 * with each field mapped to a snake_case key by @SerializedName. The public getters and setters
 * only delegate to the realmGet$/realmSet$ accessors. On a plain instance those accessors read and
 * write the Java fields, while on a managed object Realm's proxy subclass overrides them, so
 * callers should use the public methods rather than the fields. id is the primary key, and post
 * links to the parent Post object while postId carries its numeric id separately.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_androidsdk_models_PostFieldRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class PostField extends RealmObject implements it_quanolio_androidsdk_models_PostFieldRealmProxyInterface {
    @SerializedName("id")
    @PrimaryKey
    private Integer id;
    @SerializedName("post_id")
    private Integer postId;
    @SerializedName("order")
    private Integer order;
    @SerializedName("created_at")
    private Date created_at;
    @SerializedName("updated_at")
    private Date updated_at;
    @SerializedName("post")
    private Post post;
    @SerializedName("content")
    private String content;
    /**
     * Kept as a primitive int, so it reads 0 when the JSON has no postFieldType_id key; the
     * Integer getter and setter box and unbox around this field.
     */
    @SerializedName("postFieldType_id")
    private int postFieldTypeId;

    /**
     * Writes null to the nullable references through the accessors; id stays null and
     * postFieldTypeId stays 0 because neither is touched here.
     */
    public PostField() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$postId( null );
        realmSet$order( null );
        realmSet$content( null );
        realmSet$created_at( null );
        realmSet$updated_at( null );
        realmSet$post( null );
    }

    public String getContent() {
        return realmGet$content();
    }

    public Date getCreated_at() {
        return realmGet$created_at();
    }

    public Integer getId() {
        return realmGet$id();
    }

    public Integer getOrder() {
        return realmGet$order();
    }

    public Post getPost() {
        return realmGet$post();
    }

    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Integer getPostFieldTypeId() {
        return realmGet$postFieldTypeId();
    }

    public Integer getPostId() {
        return realmGet$postId();
    }

    public Date getUpdated_at() {
        return realmGet$updated_at();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public void setCreated_at(Date created_at) {
        realmSet$created_at(created_at);
    }

    public void setId(Integer id) {
        realmSet$id(id);
    }

    public void setOrder(Integer order) {
        realmSet$order(order);
    }

    public void setPost(Post post) {
        realmSet$post(post);
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setPostFieldTypeId(Integer postFieldTypeId) {
        realmSet$postFieldTypeId(postFieldTypeId);
    }

    public void setPostId(Integer postId) {
        realmSet$postId(postId);
    }

    public void setUpdated_at(Date updated_at) {
        realmSet$updated_at(updated_at);
    }

    @Override
    public String realmGet$content() {
        return this.content;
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
    public Integer realmGet$order() {
        return this.order;
    }

    @Override
    public Post realmGet$post() {
        return this.post;
    }

    @Override
    public int realmGet$postFieldTypeId() {
        return this.postFieldTypeId;
    }

    @Override
    public Integer realmGet$postId() {
        return this.postId;
    }

    @Override
    public Date realmGet$updated_at() {
        return this.updated_at;
    }

    @Override
    public void realmSet$content(String value) {
        this.content = value;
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
    public void realmSet$order(Integer value) {
        this.order = value;
    }

    @Override
    public void realmSet$post(Post value) {
        this.post = value;
    }

    @Override
    public void realmSet$postFieldTypeId(int value) {
        this.postFieldTypeId = value;
    }

    @Override
    public void realmSet$postId(Integer value) {
        this.postId = value;
    }

    @Override
    public void realmSet$updated_at(Date value) {
        this.updated_at = value;
    }
}

/*
 * Models one post as a Realm object keyed by id, with its name, type, content, thumbnail, like
 * state, read and saved flags, timestamps and lists of fields, audiences and periods. Whether the
 * post is live comes from isActive, which defers to its PostPeriod entries. Equality and hashing
 * use the id alone.
 */
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import it.quanolio.androidsdk.util.IRealmCascade;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Post extends RealmObject implements ICanBeActive, IRealmCascade {

    @PrimaryKey
    private int id;

    private String name;

    private String type;

    private PostLike postLike;

    private String parameters;

    protected Date added_at;

    protected Date created_at;

    private Content content;

    protected Date updated_at;

    private Media thumbnail;

    @SerializedName("collectible")
    private boolean collectible;

    /**
     * Boxed Boolean, so read and saved can be null as well as true or false.
     */
    private Boolean read;

    private Boolean saved;

    private RealmList<PostField> postfields;

    private RealmList<Audience> audiences;

    private RealmList<PostPeriod> postperiods;

    /**
     * Creates empty lists so isActive and the list getters work on a new object before any setter
     * runs.
     */
    public Post() {
        this.audiences = new RealmList<>();
        this.postfields = new RealmList<>();
        this.postperiods = new RealmList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Post)) return false;
        Post post = (Post) o;
        // Compares through getId() rather than the field, so Realm managed proxies, whose
        // accessors read the stored value, compare by their real id; name and all other fields are
        // ignored.
        return getId() == post.getId();
    }

    public Date getAdded_at() {
        return added_at;
    }

    public RealmList<Audience> getAudiences() {
        return audiences;
    }

    public boolean getCollectible() {
        return collectible;
    }

    public Content getContent() {
        return content;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParameters() {
        return parameters;
    }

    public List<PostField> getPostFields() {
        return postfields;
    }

    public PostLike getPostLike() {
        return postLike;
    }

    public List<PostPeriod> getPostperiods() {
        return postperiods;
    }

    public Boolean getRead() {
        return read;
    }

    public Boolean getSaved() {
        return saved;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal posts always share a hash.
        return getId();
    }

    @Override
    public boolean isActive() {
        // A post with no periods is always active; otherwise it is active when at least one period
        // is. Example: periods [inactive, active] return true on the second, while [inactive,
        // inactive] fall through to false. postperiods must not be null, as the constructor
        // ensures.
        if (postperiods.size() == 0)
            return true;

        for (PostPeriod postPeriod : postperiods)
            if (postPeriod.isActive())
                return true;

        return false;
    }

    public void setAdded_at(Date added_at) {
        this.added_at = added_at;
    }

    public void setAudiences(RealmList<Audience> audiences) {
        this.audiences = audiences;
    }

    public void setCollectible(boolean collectible) {
        this.collectible = collectible;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * Stores into the postfields field; getPostFields returns it typed as List.
     */
    public void setPostFields(RealmList<PostField> postFields) {
        this.postfields = postFields;
    }

    public void setPostLike(PostLike postLike) {
        this.postLike = postLike;
    }

    public void setPostperiods(RealmList<PostPeriod> postperiods) {
        this.postperiods = postperiods;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public void setThumbnail(Media thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }
}

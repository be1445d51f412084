/*
 * Models one conversation as Gson-mapped properties: two timestamps, an id, its Message list, a
 * pickup deadline, the related Post and Shop, and state and type strings. Each field has both
 * @SerializedName, which fixes its JSON key, and @Expose, so it is still included when Gson is
 * built to skip unannotated fields. The accessors only read or replace fields; no value is checked
 * or derived.
 */
package it.quanolio.androidsdk.models.conversation;

import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Conversation {

    /**
     * Gson turns these values into Date objects using the date settings of the Gson instance in
     * use, so its format must match the created_at and updated_at strings.
     */
    @SerializedName("created_at")
    @Expose
    private Date createdAt;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Starts as null rather than an empty list, so callers must check for null when the JSON has
     * no messages key.
     */
    @SerializedName("messages")
    @Expose
    private List<Message> messages = null;
    @SerializedName("pickup_deadline")
    @Expose
    private Date pickupDeadline;
    @SerializedName("post")
    @Expose
    private Post post;
    @SerializedName("shop")
    @Expose
    private Shop shop;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("updated_at")
    @Expose
    private Date updatedAt;

    public Date getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Date getPickupDeadline() {
        return pickupDeadline;
    }

    public Post getPost() {
        return post;
    }

    public Shop getShop() {
        return shop;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setPickupDeadline(Date pickupDeadline) {
        this.pickupDeadline = pickupDeadline;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}

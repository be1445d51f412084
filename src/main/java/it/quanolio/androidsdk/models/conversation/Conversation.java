package it.quanolio.androidsdk.models.conversation;

import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;

import java.util.Date;
import java.util.List;

import w3.a_2;
import w3.c_2;

/**
 * A conversation linked to one post and one shop. Every field is a reference type, so any of them,
 * including id, may be null.
 */
public class Conversation {

    @c_2("created_at")
    @a_2
    private Date createdAt;
    @c_2("id")
    @a_2
    private Integer id;
    /**
     * Starts as null, not as an empty list, so callers must check for null before iterating.
     */
    @c_2("messages")
    @a_2
    private List<Message> messages = null;
    @c_2("pickup_deadline")
    @a_2
    private Date pickupDeadline;
    @c_2("post")
    @a_2
    private Post post;
    @c_2("shop")
    @a_2
    private Shop shop;
    @c_2("state")
    @a_2
    private String state;
    @c_2("type")
    @a_2
    private String type;
    @c_2("updated_at")
    @a_2
    private Date updatedAt;

    public Date getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this conversation.
     */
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

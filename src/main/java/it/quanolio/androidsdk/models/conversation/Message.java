/*
 * Holds one conversation message as Gson maps it from JSON, each field bound to its JSON name and
 * marked for exposure.
 */
package it.quanolio.androidsdk.models.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.quanolio.androidsdk.models.Post;

import java.util.Date;

/**
 * One message of a reservation conversation. senderType tells who wrote it ("Guest" for the app's
 * user).
 */
public class Message {

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("post")
    @Expose
    private Post post;
    @SerializedName("sender_type")
    @Expose
    private String senderType;
    /**
     * Read by Gson straight into a Date, so how it parses depends on the Gson date setup.
     */
    @SerializedName("updated_at")
    @Expose
    private Date updatedAt;

    public String getContent() {
        return content;
    }

    public Post getPost() {
        return post;
    }

    public String getSenderType() {
        return senderType;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}

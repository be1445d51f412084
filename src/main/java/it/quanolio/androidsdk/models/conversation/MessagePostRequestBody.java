package it.quanolio.androidsdk.models.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the messages request: the text the guest writes, the conversation it belongs to and the
 * reply action it carries.
 */
public class MessagePostRequestBody {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("conversation_id")
    @Expose
    private Integer conversationId;

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(Integer conversationId) {
        this.conversationId = conversationId;
    }
}

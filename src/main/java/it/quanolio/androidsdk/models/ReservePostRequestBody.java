/*
 * Request body naming a post, a message and string parameters, serialized by Gson under the
 * message, parameters and post_id keys; @Expose only takes effect when Gson is configured to
 * require it.
 */
package it.quanolio.androidsdk.models;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReservePostRequestBody {
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("parameters")
    private Map<String, String> parameters = new HashMap<>();
    @Expose
    @SerializedName("post_id")
    private Integer postId;

    public String getMessage() {
        return this.message;
    }

    public Map getParameters() {
        return this.parameters;
    }

    public Integer getPostId() {
        return this.postId;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    /**
     * Merges rather than replaces: keys from a Map overwrite existing entries, anything else,
     * including null, is ignored, and parameters is therefore never null.
     */
    public void setParameters(Object obj) {
        if (obj instanceof Map) {
            this.parameters.putAll((Map) obj);
        }
    }

    public void setPostId(Integer num) {
        this.postId = num;
    }
}

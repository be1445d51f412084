/*
 * Holds a numeric code, a status string and a sentTo value, which Gson maps to the JSON key
 * sent_to; all three are plain mutable properties.
 */
package it.quanolio.androidsdk.models.auth;

import com.google.gson.annotations.SerializedName;

public class VerifyRequestResponse {
    /**
     * This is a primitive int, so it reads 0 when no value was ever assigned.
     */
    private int code;
    @SerializedName("sent_to")
    private String sentTo;
    private String status;

    public int getCode() {
        return code;
    }

    public String getSentTo() {
        return sentTo;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSentTo(String sentTo) {
        this.sentTo = sentTo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

package it.quanolio.androidsdk.models.auth;

import w3.c_2;

/**
 * code is a primitive int and reads 0 when unset, while sentTo and status stay null.
 */
public class VerifyRequestResponse {
    private int code;
    @c_2("sent_to")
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

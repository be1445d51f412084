/*
 * Carries an fbtoken and an sms_code string. The constructor sets both, and the accessors read or
 * replace them one at a time without validation, so nulls pass through unchanged.
 */
package it.quanolio.androidsdk.models.auth;

public class FacebookLoginBundle {
    private String fbtoken;
    private String sms_code;

    public FacebookLoginBundle(String fbtoken, String sms_code) {
        this.fbtoken = fbtoken;
        this.sms_code = sms_code;
    }

    public String getFbtoken() {
        return fbtoken;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setFbtoken(String fbtoken) {
        this.fbtoken = fbtoken;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}

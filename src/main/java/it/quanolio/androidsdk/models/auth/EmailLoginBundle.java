/*
 * Holds an email, a password and an sms_code string as mutable fields. The constructor fills all
 * three, and each getter or setter reads or replaces one field without checks, so null or empty
 * values are stored as given.
 */
package it.quanolio.androidsdk.models.auth;

public class EmailLoginBundle {
    private String email;
    private String password;
    private String sms_code;

    public EmailLoginBundle(String email, String password, String sms_code) {
        this.email = email;
        this.password = password;
        this.sms_code = sms_code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}

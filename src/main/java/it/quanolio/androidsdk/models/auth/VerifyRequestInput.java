package it.quanolio.androidsdk.models.auth;

/**
 * Body of the verify request that has an SMS code sent to the phone: email and password for an
 * email sign-up, or the Facebook token.
 */
public class VerifyRequestInput {

    private String email;

    private String password;

    private String phone;

    private String fbtoken;

    public String getEmail() {
        return email;
    }

    public String getFbtoken() {
        return fbtoken;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbtoken(String fbtoken) {
        this.fbtoken = fbtoken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

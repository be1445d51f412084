package it.quanolio.androidsdk.models.auth;

/**
 * What the backend answers to a sign-in: the session token sent with every later request.
 */
public class Session {

    private String token;

    public String getToken() {
        return token;
    }
}

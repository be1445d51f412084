package it.quanolio.androidsdk.models.auth;

import w3.c_2;

/**
 * The token can be set only through the constructor, because there is no setter.
 */
public class FacebookMigrateInput {

    @c_2("fbtoken")
    private String facebookToken;

    public FacebookMigrateInput(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getFacebookToken() { return facebookToken; }
}

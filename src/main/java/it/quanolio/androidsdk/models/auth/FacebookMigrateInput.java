/*
 * Wraps a single token string that Gson maps to the JSON key fbtoken; it can only be set through
 * the constructor.
 */
package it.quanolio.androidsdk.models.auth;

import com.google.gson.annotations.SerializedName;

public class FacebookMigrateInput {

    @SerializedName("fbtoken")
    private String facebookToken;

    public FacebookMigrateInput(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getFacebookToken() { return facebookToken; }
}

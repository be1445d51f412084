package com.quadarix.mapssdk;

import java.util.Arrays;

import serialization.JsonName;

class MPGateway
{
    static final String TAG = "as";
    @JsonName("backendUrls")
    String[] backendUrls;

    @JsonName("sessionToken")
    String sessionToken;

    /**
     * The output contains the session token as is, so logging this string logs the token.
     */
    @Override
    public String toString() {
        return "MPGateway{" +
            "mBackendUrls=" + Arrays.toString(backendUrls) +
            ", mSessionToken='" + sessionToken + '\'' +
            '}';
    }
}

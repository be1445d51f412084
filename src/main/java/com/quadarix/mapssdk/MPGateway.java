/*
 * Gson-mapped holder for a list of backend URLs and a session token. toString prints both,
 * formatting the array with Arrays.toString.
 */
package com.quadarix.mapssdk;

import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

class MPGateway
{
    static final String TAG = "as";
    @SerializedName("backendUrls")
    String[] backendUrls;

    @SerializedName("sessionToken")
    String sessionToken;

    @Override
    public String toString() {
        return "MPGateway{" +
            "mBackendUrls=" + Arrays.toString(backendUrls) +
            ", mSessionToken='" + sessionToken + '\'' +
            '}';
    }
}

/*
 * Gson data holder pairing an integer index with a list of restriction strings.
 */
package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final class IndexRestriction {

    @SerializedName("index")
    public int index;

    @SerializedName("restrictions")
    public List<String> restrictions;
}

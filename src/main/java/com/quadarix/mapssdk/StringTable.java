/*
 * Gson holder for a properties array and a two-dimensional string values array.
 */
package com.quadarix.mapssdk;

import com.google.gson.annotations.SerializedName;

final class StringTable {
    @SerializedName("properties")
    String[] properties;

    @SerializedName("values")
    String[][] values;
}

package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * DataSet stores the name and the id of the dataset.
 *
 */

public class DataSet implements MPModelBase  {

    @com.google.gson.annotations.SerializedName("id")
    private String mId;

    @com.google.gson.annotations.SerializedName("name")
    private String mName;

    private DataSet() {
    }

    /**
     * Get dataset's id.
     *
     * @return The dataset's id as a String, or null.
     */
    @Nullable
    public String getId() {
        return mId;
    }

    /**
     * Get dataset's name.
     *
     * @return The dataset's name as a String, or null.
     */
    @Nullable
    public String getName() {
        return mName;
    }

}

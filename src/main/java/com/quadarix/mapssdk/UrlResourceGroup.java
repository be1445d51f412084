package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

final class UrlResourceGroup {

    /**
     * The type of this group
     */
    @com.google.gson.annotations.SerializedName("type")
    UrlResourceGroupType type;

    /**
     * The estimated size of the resources of this group
     */
    @com.google.gson.annotations.SerializedName("estimatedSize")
    long estimatedSize;

    /**
     * A List of url strings.
     */
    @com.google.gson.annotations.SerializedName("urls")
    List<String> urls;

    /**
     * Returns the list of Url Resources
     * @return {@link List}
     */
    @NonNull
    final List<String> getUrls() {
        // A list missing from the JSON is replaced by an empty one that is kept, so later
        // additions persist.
        if (this.urls == null) {
            this.urls = new ArrayList<>();
        }
        return this.urls;
    }

}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

final class UrlResourceGroup {

    /**
     * The type of this group
     */
    @w3.c_2("type")
    UrlResourceGroupType type;

    /**
     * The estimated size of the resources of this group
     */
    @w3.c_2("estimatedSize")
    long estimatedSize;

    /**
     * A List of url strings.
     */
    @w3.c_2("urls")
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

package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A UrlResourceManifest instance is a container for one or more UrlResourceGroup instances
 */
class UrlResourceManifest {

    private static final String TAG = "ct";

    @w3.c_2("resources")
    List<UrlResourceGroup> resources;

    @w3.a_2
    @w3.c_2("totalEstimatedSize")
    long totalEstimatedSize;

    /**
     * Returns the first group of the given type, or null. resources must be non-null, or the loop
     * throws NullPointerException.
     */
    @Nullable
    final UrlResourceGroup getResourceGroup(UrlResourceGroupType type) {

        for(UrlResourceGroup resource : resources) {
            if (resource.type == type) {
                return resource;
            }
        }

        return null;
    }

}

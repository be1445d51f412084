/*
 * Holds the resource groups deserialized from manifest JSON, together with their total estimated
 * size.
 */
package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A UrlResourceManifest instance is a container for one or more UrlResourceGroup instances
 */
class UrlResourceManifest {

    private static final String TAG = "ct";

    @com.google.gson.annotations.SerializedName("resources")
    List<UrlResourceGroup> resources;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("totalEstimatedSize")
    long totalEstimatedSize;

    @Nullable
    final UrlResourceGroup getResourceGroup(UrlResourceGroupType type) {

        // Linear scan that returns the first group whose type matches, or null when none does.
        for(UrlResourceGroup resource : resources) {
            if (resource.type == type) {
                return resource;
            }
        }

        return null;
    }

}

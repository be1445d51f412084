package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Indicates the type of content stored as the value of a ResourceURLs POJO object
 *
 * @see MPResourceURLs
 */
public enum UrlResourceGroupType {
    /**
     * The url template for json content
     */
    @SerializedName("Json")
    TYPE_JSON("Json", null),
    /**
     * The url template for image content
     */
    @SerializedName("Images")
    TYPE_IMAGES("Images", "images"),
    /**
     * The url template for images specific to an external URL stored with a specific location
     */
    @SerializedName("ExternalImages")
    TYPE_EXT_IMAGES("ExternalImages", "images"),
    /**
     * The url template for tiled images
     */
    @SerializedName("Tiles")
    TYPE_TILES("Tiles", "tiles");

    @SerializedName("name")
    private String displayName;

    @SerializedName("folder")
    String folder;

    /**
     * folder is null only for TYPE_JSON; the other types use the "images" or "tiles" folder.
     */
    UrlResourceGroupType(@NonNull String name, @Nullable String folder) {
        this.displayName = name;
        this.folder = folder;
    }

}

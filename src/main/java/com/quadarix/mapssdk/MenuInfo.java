/*
 * Holds one menu entry read from JSON by Gson: a category key, an icon URL, a menu image URL and a
 * name. The getters return these values as they were read, so a field missing from the JSON comes
 * back as null.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

public class MenuInfo implements MPModelBase {

    public String getCategoryKey() {
        return this.categoryKey;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getMenuImageUrl() {
        return this.menuImageUrl;
    }

    public String getName() {
        return this.name;
    }

    @com.google.gson.annotations.SerializedName("categoryKey") private String categoryKey;
    @com.google.gson.annotations.SerializedName("iconUrl") private String iconUrl;
    @com.google.gson.annotations.SerializedName("menuImageUrl") private String menuImageUrl;
    @com.google.gson.annotations.SerializedName("name") private String name;

    @Override
    public @NonNull String toString() {
        // Returns Object's default text, so the field values are not shown.
        return super.toString();
    }
}

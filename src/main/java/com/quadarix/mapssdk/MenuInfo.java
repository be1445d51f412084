package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

public class MenuInfo implements MPModelBase {

    /**
     * Nothing here assigns these fields, so each getter returns null until they are populated.
     */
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

    @w3.c_2("categoryKey") private String categoryKey;
    @w3.c_2("iconUrl") private String iconUrl;
    @w3.c_2("menuImageUrl") private String menuImageUrl;
    @w3.c_2("name") private String name;

    @Override
    public @NonNull String toString() {
        // Shows only Object's default class-and-hash text.
        return super.toString();
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Name, aliases and data fields of a Building.
 *
 */
public class BuildingInfo implements MPModelBase {

    @NonNull
    @com.google.gson.annotations.SerializedName("name")
    String name;

    @Nullable
    @com.google.gson.annotations.SerializedName("aliases")
    String[] aliases;

    @Nullable
    @com.google.gson.annotations.SerializedName("fields")
    HashMap<String, DataField> fields;

    /**
     * BuildingInfo constructor. Meant to be used internally only.
     */
    public BuildingInfo() { }

    /**
     * Returns a BuildingInfo name as a String.
     *
     * @return A String representing the Building name.
     */
    @NonNull
    public String getName() {
        return this.name;
    }

    /**
     * Returns an array of Strings for each alias name.
     *
     * @return An array of String values representing the aliases of the Building name.
     */
    @Nullable
    public String[] getAliases() {
        return this.aliases;
    }

    /**
     * Returns the BuildingInfo field.
     *
     * @return The BuildingInfo field.
     * @param fieldName The key for the data field.
     */
    @Nullable
    public DataField getField(@Nullable final String fieldName) {
        if (this.fields != null && fieldName != null) {
            return this.fields.get(fieldName);
        } else {
            return null;
        }
    }

    /**
     * Returns the data fields of the BuildingInfo.
     *
     * @return A HashMap of the data fields by key.
     */
    @Nullable
    public HashMap<String, DataField> getFields() {
        return this.fields;
    }

}

package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;

/**
 * A location category: a key, a value and optional data fields.
 *
 */
public class Category implements MPModelBase {

    int internalId;

    @SuppressWarnings("CanBeFinal")
    @NonNull
    @com.google.gson.annotations.SerializedName("key")
    String key;

    @SuppressWarnings("CanBeFinal")
    @NonNull
    @com.google.gson.annotations.SerializedName("value")
    String value;

    @Nullable
    @com.google.gson.annotations.SerializedName("fields")
    HashMap<String, DataField> fields;

    /**
     * Returns the Category field.
     * @param fieldName The key for the data field.
     * @return The Category data field.
     */
    @Nullable
    public DataField getField(@Nullable final String fieldName) {
            if (this.fields != null && fieldName != null) {
                return this.fields.get(fieldName);
            }
            else {
                return null;
            }
    }

    /**
     * Returns the Category fields.
     * @return HashMap with key, value pairs
     */
    @Nullable
    public HashMap<String, DataField> getFields() {
        return this.fields;
    }

    /**
     * Returns the key of the Category.
     * @return The key as a String.
     */
    @NonNull
    public String getKey() {
        return this.key;
    }

    /**
     * Returns the value of the Category.
     * @return The value as a String.
     */
    @NonNull
    public String getValue() {
        return this.value;
    }

    /**
     * Equality comparison to another Category
     * @param other Category to compare value to
     * @return true if equal, false otherwise
     */
    public boolean isEqualTo(@NonNull final Category other) {
        return isEqualTo(other.value);
    }

    /**
     * Returns a string containing information about the Category.
     *
     * @return A string containing information about the Category.
     */
    @Override
    @NonNull
    public String toString() {
        return dbglog.isDeveloperMode() ? this.key + " - " + this.value : super.toString();
    }

    /**
     * Compares the value of this Category to a string, ignoring case and treating spaces as dashes.
     *
     * @param category The category string to compare with
     * @return True if category is equal to the value of this category, false otherwise
     */
    public boolean isEqualTo(@Nullable final String category) {
        return category != null &&
        (category.toLowerCase(Locale.ROOT).replace(" ", "-"))
                .equalsIgnoreCase(this.value.toLowerCase(Locale.ROOT)
                .replace(" ", "-"));
    }
}

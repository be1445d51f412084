package com.quadarix.mapssdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Used <strong>internally</strong> for parsing JSON locations.
 * <p>
 * An 'intermediary' data structure whose purpose is to allow easy Serialization/Deserialization of location data.
 * <p>
 * Only accessible by the SDK.
 */
final class Location implements MPModelBase {
    static final String TAG = "Location";

    @com.google.gson.annotations.SerializedName("restrictions")
    @Nullable
    String[] restrictions;

    @com.google.gson.annotations.SerializedName("id")
    @NonNull
    String id;
    @com.google.gson.annotations.SerializedName("properties")
    @NonNull
    PropertyData properties;
    @com.google.gson.annotations.SerializedName("geometry")
    @NonNull
    Geometry geometry;

    //Developers may NOT instantiate this.
    @Keep
    Location() {
    }

    /**
     * Clears entries that end up as empty after deserialization.
     */
    final void clearEmptyValues() {
        // Collapses empty aliases, categories, description, image URL, contact and fields to null.
        // Readers then only need a null check, not an emptiness check. Requires properties to be
        // non-null, or this throws.
        if (properties.aliases != null && properties.aliases.length == 0) {
            properties.aliases = null;
        }

        if (properties.categories != null && properties.categories.isEmpty()) {
            properties.categories = null;
        }

        if (properties.description != null && properties.description.isEmpty()) {
            properties.description = null;
        }

        if (properties.imageurl != null && properties.imageurl.isEmpty()) {
            properties.imageurl = null;
        }

        if (properties.contact != null && properties.contact.isEmpty()) {
            properties.contact = null;
        }

        if (properties.fields != null && properties.fields.isEmpty()) {
            properties.fields = null;
        }
    }

    /**
     * Custom toString implementation, added for debugging purposes in developer mode.
     *
     * @return The field values
     */
    @Override
    public final @NonNull
    String toString() {
        // Falls back to Object's identity string outside developer mode, or when id, properties or
        // geometry is still null after parsing. A null properties would otherwise throw at
        // properties.name.
        if (!dbglog.isDeveloperMode()
                || id == null
                || properties == null
                || geometry == null) {
            return super.toString();
        } else {
            return id + ", " + properties.name + ", " + geometry + ", " + properties.floor;
        }
    }
}

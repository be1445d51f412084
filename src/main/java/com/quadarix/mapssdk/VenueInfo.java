package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Name, language, aliases and fields of a venue as read from JSON by Gson.
 */
public class VenueInfo implements MPModelBase {

    @SerializedName("name")
    @NonNull
    String name;

    @SerializedName("language")
    @NonNull
    String language;

    /**
     * VenueCollection.indexVenues replaces an empty array with null, so callers see null for no
     * aliases.
     */
    @SerializedName("aliases")
    @Nullable
    String[] aliases;

    /**
     * Field collection of the venue
     */
    @SerializedName("fields")
    @Nullable
    HashMap<String, DataField> fields;

    /**
     * Get an array of aliases for the Venue.
     *
     * @return Any aliases set for the Venue, or null if none are set.
     */
    @Nullable
    public String[] getAliases() { return aliases; }

    /**
     * Returns null for a null name, when there are no fields, or when the name has no entry.
     */
    @Nullable
    public DataField getField(@Nullable String fieldName) {
        if (fields != null && fieldName != null)
            return fields.get(fieldName);
        return null;
    }

    /**
     * Null when the data had no fields or an empty map.
     */
    @Nullable
    public HashMap<String, DataField> getFields() { return fields; }

    /**
     * Get the language of the Venue.
     *
     * @return Language of the Venue.
     */
    @NonNull
    public String getLanguage() { return language; }

    /**
     * Get the name of the Venue.
     *
     * @return <b>name</b> of the Venue, as <i>String</i>.
     */
    @NonNull
    public String getName() { return name; }
}

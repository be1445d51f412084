package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Describes a user role.
 */
public class UserRole implements MPModelBase {

    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private final String name;

    /**
     * Instantiate a {@link UserRole} by providing an id and a name.
     *
     * @param id   The id of the user role.
     * @param name The name of the user role.
     */
    public UserRole(@NonNull String id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Get the key for this user role.
     *
     * @return The user role as a string.
     */
    @NonNull
    public String getKey() {
        return id;
    }

    /**
     * Get the value (beautifed) for this user role.
     *
     * @return The user role value as a string.
     */
    @NonNull
    public String getValue() {
        return name;
    }

    /**
     * Compare this user role with another<br>
     * Will compare the two by lowercasing the strings all empty spaces replaced with a hyphen.
     *
     * @param otherUserRole The user role to compare with.
     * @return <b>true</b> if two strings match, <b>false</b> otherwise.
     */
    public boolean isEqualTo(@NonNull UserRole otherUserRole) {
        // Compares against the other role's name, not its id.
        return isEqualTo(otherUserRole.getValue());
    }

    /**
     * Compare this user role with a value of another.<br>
     * Will compare the two by lowercasing the strings all empty spaces replaced with a hyphen.
     *
     * @param valueToCompareWith The user role as a string to compare this user role with.
     * @return <b>true</b> if two strings match, <b>false</b> otherwise.
     */
    public boolean isEqualTo(@Nullable String valueToCompareWith) {
        // A null argument or a null name gives false rather than throwing.
        boolean isEqual = false;

        if (valueToCompareWith != null && name != null) {
            // Locale.ROOT keeps lowercasing independent of the device language. Only the space
            // character becomes a hyphen, so "Staff Member" equals "staff-member", but tabs or
            // other whitespace still differ.
            isEqual = name.toLowerCase(Locale.ROOT).replace(" ", "-")
                    .equalsIgnoreCase(valueToCompareWith.toLowerCase(Locale.ROOT).replace(" ", "-"));
        }
        return isEqual;
    }

}

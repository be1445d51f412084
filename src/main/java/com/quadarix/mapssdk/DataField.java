package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * A data field is a key / value pair. The key is called "text".
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class DataField implements MPModelBase {


    /**
     * The default type is "text".
     */
    public static final String DEFAULT_TYPE = "text";

    @com.google.gson.annotations.SerializedName("text")
    @NonNull private final String text;

    @com.google.gson.annotations.SerializedName("value")
    @NonNull private final String value;

    /**
     * The type of the DataField.
     */
    @com.google.gson.annotations.SerializedName("type")
    @NonNull private String type;


    /**
     * DataField constructor
     *
     * @param text The text component of the DataField
     * @param value The value component
     * @param type The type
     */
    public DataField(final @NonNull String text, final @NonNull String value, final @NonNull String type) {
        this.text = text;
        this.value = value;
        this.type = type;
    }


    /**
     * DataField constructor
     * @param text The text component
     * @param value The value component
     */
    public DataField(@NonNull final String text, @NonNull final String value) {
        this.text = text;
        this.value = value;
        this.type = DEFAULT_TYPE;
    }


    /**
     * name is deprecated: Use getText() instead.
     * @return The text name component of the DataField.
     */
    @Deprecated
    public @NonNull String getName() {
        return this.text;
    }

    /**
     * Returns the text component of the DataField.
     *
     * @return The text component of the DataField.
     */
    public @NonNull String getText() {
        return this.text;
    }

    /**
     * Returns the type of the DataField.
     *
     * @return The type as a String.
     */
    public @NonNull String getType() {
        return this.type;
    }

    /**
     * Returns the value of the DataField.
     *
     * @return The value as a String.
     */
    public @NonNull String getValue() {
        return this.value;
    }

    /**
     * Returns a string containing information about the DataField.
     *
     * @return A string containing information about the DataField.
     */
    @NonNull
    @Override
    public String toString() {
        return dbglog.isDeveloperMode() ?
                "text: " + this.text + ", value: " + this.value + ", type: " + this.type
                : super.toString();
    }

}

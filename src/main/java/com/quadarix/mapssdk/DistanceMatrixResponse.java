/*
 * Gson-mapped shape of a distance matrix reply; status strings default to empty rather than null,
 * and a missing element list reads as empty through getElements.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A distance matrix answer: one row per origin, one element per destination.
 */
final class DistanceMatrixResponse
{
    @com.google.gson.annotations.SerializedName("status")
    String status = "";

    @com.google.gson.annotations.SerializedName("error_message")
    @Nullable
    String errorMessage;

    /**
     * Stays null when the reply has no rows; nothing here turns that into an empty list.
     */
    @com.google.gson.annotations.SerializedName("rows")
    @Nullable
    List<Row> rows;

    static final class Row
    {
        @com.google.gson.annotations.SerializedName("elements")
        @Nullable
        List<DistanceMatrixElement> elements;

        @NonNull
        List<DistanceMatrixElement> getElements()
        {
            // A new empty list is returned each time, so adding to it changes nothing stored.
            return elements != null ? elements : new ArrayList<>( 0 );
        }
    }

    static final class DistanceMatrixElement
    {
        @com.google.gson.annotations.SerializedName("status")
        String status = "";

        @NonNull
        String getStatus()
        {
            return status;
        }
    }
}

package com.quadarix.mapssdk;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The events the SDK logs, serialized under their log names.
 */
@Keep
enum Event
{
    @SerializedName("quadarix_instantiated")
    QUADARIX_INSTANTIATED,
    @SerializedName("sdk_loaded")
    SDK_LOADED,
    @SerializedName("language_changed")
    LANGUAGE_CHANGED,
    @SerializedName("search_performed")
    SEARCH_PERFORMED,
    @SerializedName("map_clicked")
    MAP_CLICKED
}

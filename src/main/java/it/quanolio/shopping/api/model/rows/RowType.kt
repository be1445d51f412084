package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName

/**
 * The kind of a row in a rows feed; plural names are list rows, singular names single rows.
 */
enum class RowType(val serializedName: String) {
    @SerializedName("posts") POSTS("posts"),
    @SerializedName("rewards") REWARDS("rewards"),
    @SerializedName("reward_category") REWARD_CATEGORY("reward_category"),
    @SerializedName("activities") ACTIVITIES("activities"),
    @SerializedName("competitions") COMPETITIONS("competitions"),
    @SerializedName("films") FILMS("films"),
    @SerializedName("post") POST("post"),
    @SerializedName("reward") REWARD("reward"),
    @SerializedName("activity") ACTIVITY("activity"),
    @SerializedName("competition") COMPETITION("competition"),
    @SerializedName("film") FILM("film"),
    @SerializedName("unknown") UNKNOWN("unknown")
}

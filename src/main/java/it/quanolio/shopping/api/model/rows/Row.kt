/*
 * Sealed row models whose snake_case JSON keys map to properties through Gson SerializedName
 * annotations. List and Single both implement DisplayableRow, and only List adds checks over its
 * items for loading state and call-to-action visibility; Unknown supplies fixed constant values.
 */
package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName

sealed class Row {
    data class List(
        override val id: Int,

        @SerializedName("row_type")
        override val rowType: RowType,

        override val title: String,

        @SerializedName("see_all")
        override val seeAllUrl: String,

        override val ratio: Float,

        @SerializedName("see_all_extra")
        override val seeAllExtra: String,

        val items: kotlin.collections.MutableList<RowItem>,

        val description: String
    ) : Row(), DisplayableRow, CallToActionRowItem {

        // An item with id -1 is a placeholder that is still loading.
        val isLoadingContent: Boolean
            get() {
                // Returns false for an empty list, so a row with no items counts as loaded.
                return items.any { it.id == -1 }
            }

        override fun shouldShowCallToAction(): Boolean {
            // Five items gives true and six gives false; an empty list also gives true.
            return items.size <= 5
        }
    }

    data class Single(
        override val id: Int,

        @SerializedName("row_type")
        override val rowType: RowType,

        override val title: String,

        @SerializedName("see_all")
        override val seeAllUrl: String,

        override val ratio: Float,

        @SerializedName("see_all_extra")
        override val seeAllExtra: String,

        val item: RowItem
    ) : Row(), DisplayableRow

    /**
     * A singleton with id -1, empty strings and zero ratio, so every use shares one instance.
     */
    object Unknown : Row() {
        override val id = -1

        @SerializedName("row_type")
        override val rowType: RowType = RowType.UNKNOWN

        override val title = ""

        @SerializedName("see_all")
        override val seeAllUrl = ""

        override val ratio = 0.0f

        @SerializedName("see_all_extra")
        override val seeAllExtra = ""
    }

    /**
     * Every subclass must override these; Unknown does so with constants.
     */
    abstract val id: Int
    abstract val rowType: RowType
    abstract val title: String

    abstract val seeAllUrl: String

    abstract val seeAllExtra: String

    abstract val ratio: Float
}

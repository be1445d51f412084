/*
 * Defines the row models as one sealed hierarchy, so each row a list can show is one of these
 * subtypes and every subtype exposes an id. Gson reads fields by property name unless a
 * SerializedName annotation gives a different JSON key. Several subtypes keep a companion
 * loadingObject: a placeholder row whose id is LOADING_ITEM_ID and whose text fields are empty.
 */
package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Shop

/**
 * Because the class is sealed, a when over RowItem that names every subtype needs no else branch.
 */
sealed class RowItem {
    abstract val id: Int

    /**
     * Unknown uses the id -1, which equals LOADING_ITEM_ID, so a check on the id alone cannot tell
     * it apart from a loading placeholder; check the type as well.
     */
    object Unknown : RowItem() {
        override val id: Int = -1
    }

    /**
     * CallToAction also uses id -1, so only its type sets it apart from Unknown and from the
     * loading rows.
     */
    object CallToAction : RowItem() {
        override val id: Int = -1
    }

    data class Activity(
            override val id: Int,
            val name: String,
            val thumbnail: Media,
            @SerializedName("formatted_time") val date: String
    ) : RowItem() {
        companion object {
            /**
             * The placeholder uses LOADING_ITEM_ID, an empty Media() and empty strings, so its
             * fields are all blank.
             */
            val loadingObject = Activity(LOADING_ITEM_ID, "", Media(), "")
        }
    }

    data class Post(
            override val id: Int,
            val name: String,
            val thumbnail: Media,
            val label: String,
            val shopId: Int?,
            val pricingPrimary: String,
            val pricingSecondary: String,
            val expires: String,
            val author: String
    ) : RowItem() {
        companion object {
            /**
             * The placeholder sets shopId to -1 rather than null, although the property is
             * nullable.
             */
            val loadingObject = Post(LOADING_ITEM_ID, "", Media(), "", -1, "", "", "", "")
        }
    }

    data class Reward(
            override val id: Int,
            val categories: List<String>,
            @SerializedName("exclusive") val isExclusive: Boolean,
            val name: String,
            val cost: Int,
            val info: String,
            val thumbnail: Media,
            val unavailable: String,
            val description: String,
            @SerializedName("redeem_type") val redeemType: String,
            val limits: String,
            @SerializedName("user_can_redeem") val userCanRedeem: Boolean,
            val warning: String,
            @SerializedName("error_message") val errorMessage: String,
            @SerializedName("help_text") val helpText: String
    ) : RowItem() {
        companion object {
            val loadingObject = Reward(
                    id = LOADING_ITEM_ID,
                    categories = listOf(),
                    isExclusive = false,
                    name = "",
                    cost = 0,
                    info = "",
                    thumbnail = Media(),
                    unavailable = "",
                    description = "",
                    redeemType = "",
                    limits = "",
                    userCanRedeem = false,
                    warning = "",
                    errorMessage = "",
                    helpText = ""
            )
        }

        /**
         * redeemType is kept as a plain String, so code that compares it with this enum must use
         * value. The SerializedName names match the constant names.
         */
        enum class RedeemType(val value: String) {
            @SerializedName("STAFF") STAFF("STAFF"), @SerializedName("USER") USER("USER")
        }
    }

    data class Film(
            override val id: Int,
            val title: String,
            val url: String,
            val thumbnail: Media,
            val poster: String
    ) : RowItem() {
        companion object {
            val loadingObject = Film(LOADING_ITEM_ID, "", "", Media(), "")
        }
    }

    data class ExtraShops(
            val type: String,
            override val id: Int,
            val name: String,
            val logo: Media?,
            val posts: List<Post>,
            val isSubscribed: Boolean = false,
            var shop: Shop? = null
    ) : RowItem()

    data class MidSection(
            override val id: Int,
            val userFollowsShops: Boolean
    ) : RowItem()

    data class Competition(
            override val id: Int,
            val name: String,
            val description: String,
            val thumbnail: Media,
            val cost: Int,
            val expires: String,
            @SerializedName("has_participated") val hasParticipated: Boolean
    ): RowItem() {
        companion object {
            val loadingObject = Competition(LOADING_ITEM_ID, "", "", Media(), 0, "", false)
        }
    }

    companion object {
        /**
         * This id is shared by every loadingObject and by the Unknown and CallToAction objects.
         */
        const val LOADING_ITEM_ID = -1
    }
}

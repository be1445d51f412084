/*
 * Gson-mapped request holding a shop_categories string and a nullable guest id.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import com.google.gson.annotations.SerializedName

data class LogSubscriptionsRequest(
        @SerializedName("shop_categories") val shopCategories: String,
        val guestId: Int?
)

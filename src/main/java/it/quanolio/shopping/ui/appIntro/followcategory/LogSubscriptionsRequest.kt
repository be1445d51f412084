package it.quanolio.shopping.ui.appIntro.followcategory

import w3.c_2

/**
 * shopCategories is annotated with shop_categories; guestId may be null.
 */
data class LogSubscriptionsRequest(
        @c_2("shop_categories") val shopCategories: String,
        val guestId: Int?
)

/*
 * Plain data holder pairing a message string, a Guest and an integer amount.
 */
package it.quanolio.shopping.api.model.shop

import it.quanolio.androidsdk.models.Guest

data class FollowShopResponse(
    val message: String,
    val guest: Guest,
    val amount: Int,
)

/*
 * Holds everything the voucher details screen draws; the expiry and location texts may be null.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.androidsdk.models.Media

data class VoucherDetailsContentState(
    val image: Media,
    val typeText: String,
    val nameText: String,
    val expiresText: String?,
    val locationText: String?,
    val descriptionText: String,
    val swipeButtonCollapsed: Boolean,
)

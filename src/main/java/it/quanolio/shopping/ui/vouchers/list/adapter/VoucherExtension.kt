/*
 * Maps a voucher's icon code to a drawable resource, using the REWARD drawable for every
 * unrecognised value.
 */
package it.quanolio.shopping.ui.vouchers.list.adapter

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.R

val Voucher.iconDrawable get() = when(icon) {
    "GIFT" -> R.drawable.ic_gift_voucher
    "REWARD" -> R.drawable.icon_point_history
    "EVENT" -> R.drawable.ic_event_voucher
    else -> R.drawable.icon_point_history
}

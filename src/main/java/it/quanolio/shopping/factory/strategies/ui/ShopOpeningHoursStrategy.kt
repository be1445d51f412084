/*
 * Contract for presenting a Shop's opening hours as plain text, as a formatted string, or by
 * filling a label and its container, with null allowed from the text methods.
 */
package it.quanolio.shopping.factory.strategies.ui

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import it.quanolio.androidsdk.models.Shop

interface ShopOpeningHoursStrategy {
    fun formattedText(shop: Shop): String?
    fun getFormattedHours(shop: Shop, context: Context): String?
    fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout)
}

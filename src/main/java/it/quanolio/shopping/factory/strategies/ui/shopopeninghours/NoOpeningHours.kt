package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy

/**
 * Shows no opening hours for shops: no text, and the hours row is hidden.
 */
class NoOpeningHours : ShopOpeningHoursStrategy {

    override fun formattedText(shop: Shop): String? = null

    override fun getFormattedHours(shop: Shop, context: Context): String? = null

    override fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout) {
        linearLayout.visibility = View.GONE
    }
}

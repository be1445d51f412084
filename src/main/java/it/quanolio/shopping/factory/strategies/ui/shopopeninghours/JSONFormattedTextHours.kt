/*
 * Turns a shop's hours JSON into text in two ways. One parses it with an injected Gson into
 * OpeningHours and prints grouped days line by line. The other delegates to an injected
 * IOpenHoursFormatter. Both are resolved lazily through Koin on first use. setOpeningHours never
 * fills a view; it hides the container.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JSONFormattedTextHours(val context : Context) : ShopOpeningHoursStrategy, KoinComponent {

    private val openHoursFormatter: IOpenHoursFormatter by inject()
    private val gson: Gson by inject()

    override fun formattedText(shop: Shop): String? {
        val openingHours: OpeningHours? = gson.fromJson(shop.hours, OpeningHours::class.java)
        // Each group pairs a list of string resource ids with a Day or null. A group of several
        // ids is labelled first-to-last, so Day("09:00","18:00") over three days gives "<first> -
        // <last>: 09:00 - 18:00". A single-id group uses only its own name. If parsing yields
        // null, the whole result is null.
        return openingHours?.getGroupedDays()?.joinToString("\n") {
            var title = context.getString(it.first.first())
            if (it.first.size > 1) {
                title = "${context.getString(it.first.first())} - ${context.getString(it.first.last())}"
            }
            "$title: ${hours(it.second)}"
        }
    }

    override fun getFormattedHours(shop: Shop, context: Context): String {
        return (openHoursFormatter.formatOpeningHours(shop.hours))
    }

    fun hours(day: Day?): String {
        // A missing Day means the shop is closed on those days, and the localized closed string is
        // shown instead of times.
        if (day == null) return context.getString(R.string.closed)
        return "${day.open} - ${day.close}"
    }

    override fun setOpeningHours(
        shop: Shop,
        textView: TextView,
        linearLayout: LinearLayout
    ) {
        // Always hides the row; textView and shop are not read.
        linearLayout.visibility = View.GONE
    }
}

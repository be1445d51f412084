/*
 * Shows today's opening hours in a label and makes the surrounding layout tappable. A tap logs an
 * analytics event and opens a dialog with the full schedule, produced by an injected
 * IOpenHoursFormatter. The hours JSON is parsed by an injected Gson, and both are resolved lazily
 * through Koin. Blank or null hours hide the layout instead. formattedText always returns null.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JsonDialogHours(val context : Context) : ShopOpeningHoursStrategy, KoinComponent {

    override fun formattedText(shop: Shop): String? {
        return null
    }

    private val openHoursFormatter: IOpenHoursFormatter by inject()
    private val gson: Gson by inject()

    private fun appendHoursForWeekday(
        openingHours: Day?,
        sb: StringBuilder
    ) {
        // A null Day means closed, so the localized closed string is appended. Otherwise the times
        // are joined, e.g. Day("09:00","18:00") appends "09:00 - 18:00".
        if (openingHours == null) {
            sb.append(context.getString(R.string.closed))
        } else {
            sb.append(openingHours.open).append(" - ").append(openingHours.close)
        }
    }

    private fun getOpeningHoursFromJson(hoursJson: String): OpeningHours {
        return gson.fromJson(hoursJson, OpeningHours::class.java)
    }

    override fun getFormattedHours(shop: Shop, context: Context): String {
        return (openHoursFormatter.formatOpeningHours(shop.hours))
    }

    override fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout) {
        // Null or whitespace-only hours skip parsing entirely and hide the row, so no click
        // listener is registered in that case.
        if (shop.hours != null && shop.hours.trim().isNotEmpty()) {
            val openingHours = getOpeningHoursFromJson(shop.hours)
            val sb = StringBuilder()
            // OpeningHours decides which entry is today. The label then reads, for example, "09:00
            // - 18:00 " followed by the localized today string.
            appendHoursForWeekday(openingHours.today(), sb)
            textView.text = sb.append(" " + context.getString(R.string.today)).toString()
            // The listener goes on the layout rather than the text view, so the whole row reacts
            // to taps.
            linearLayout.setOnClickListener { v: View ->
                Events.clickedShopDetail(
                    shop,
                    AnalyticsEvent.DetailEnum.HOURS
                )
                // The dialog is built from the clicked view's context, which belongs to the window
                // showing the row, not from the context held by this class.
                val builder = AlertDialog.Builder(v.context)
                builder.setTitle(R.string.opening_hours)
                    .setMessage(
                        getFormattedHours(
                            shop,
                            context
                        )
                    )
                    .setPositiveButton(android.R.string.yes) { _: DialogInterface?, _: Int -> }
                    .setIcon(R.drawable.clock).show()
            }
        } else {
            linearLayout.visibility = View.GONE
        }
    }

}

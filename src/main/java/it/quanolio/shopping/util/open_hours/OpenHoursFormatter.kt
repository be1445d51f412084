/*
 * Parses a JSON string into OpeningHours with Gson and renders one line per weekday, Monday
 * through Sunday, each as the day name, a colon and either the open and close values joined by a
 * dash or the closed label. Day names and the closed label come from IResourceProvider, so the
 * output follows the app's string resources. The finished text is logged before it is returned.
 */
package it.quanolio.shopping.util.open_hours

import com.google.gson.Gson

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.Day
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.OpeningHours
import it.quanolio.shopping.util.resource.IResourceProvider

import logging.Logger

class OpenHoursFormatter(
    private val gson: Gson,
    private val resourceProvider: IResourceProvider
) : IOpenHoursFormatter {

    /**
     * A day absent from the parsed object (null) renders as the localized closed label rather than
     * an empty range.
     */
    private fun StringBuilder.appendHoursForWeekday(day: Day?) {
        day?.let {
            append(it.open)
            append(" - ")
            append(it.close)
        } ?: run {
            append(resourceProvider.getString(R.string.closed))
        }
    }

    override fun formatOpeningHours(json: String?): String {
        // A null payload yields an empty string without touching Gson or the resources.
        json ?: return ""

        // Weekday fields absent from the JSON are left null by Gson and so print as closed.
        val openingHours = gson.fromJson(json, OpeningHours::class.java)
        val sb = StringBuilder()

        sb.apply {
            append(resourceProvider.getString(R.string.monday))
            append(": ")
            appendHoursForWeekday(openingHours.mon)
            append("\n")
            append(resourceProvider.getString(R.string.tuesday))
            append(": ")
            appendHoursForWeekday(openingHours.tue)
            append("\n")
            append(resourceProvider.getString(R.string.wednesday))
            append(": ")
            appendHoursForWeekday(openingHours.wed)
            append("\n")
            append(resourceProvider.getString(R.string.thursday))
            append(": ")
            appendHoursForWeekday(openingHours.thu)
            append("\n")
            append(resourceProvider.getString(R.string.friday))
            append(": ")
            appendHoursForWeekday(openingHours.fri)
            append("\n")
            append(resourceProvider.getString(R.string.saturday))
            append(": ")
            appendHoursForWeekday(openingHours.sat)
            append("\n")
            append(resourceProvider.getString(R.string.sunday))
            append(": ")
            appendHoursForWeekday(openingHours.sun)
            // Every line, including Sunday's, ends with a newline, so the result carries a
            // trailing line break.
            append("\n")
        }

        Logger.log(sb.toString())

        return sb.toString()
    }
}

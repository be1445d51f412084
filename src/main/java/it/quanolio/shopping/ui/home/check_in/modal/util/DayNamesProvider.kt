/*
 * Maps java.util.Calendar day-of-week constants to full or short day names. The names are read
 * from string resources through the application-wide context, so the provider needs no injected
 * Context.
 */
package it.quanolio.shopping.ui.home.check_in.modal.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import java.util.Calendar

class DayNamesProvider : IDayNamesProvider {

    /**
     * Any value outside Calendar.SUNDAY to Calendar.SATURDAY, such as 0 or 8, yields an empty
     * string instead of throwing.
     */
    override fun getDayName(day: Int) = with(QuanolioApplication.getAppContext()) {
        when (day) {
            Calendar.SUNDAY -> getString(R.string.sunday)
            Calendar.MONDAY -> getString(R.string.monday)
            Calendar.TUESDAY -> getString(R.string.tuesday)
            Calendar.WEDNESDAY -> getString(R.string.wednesday)
            Calendar.THURSDAY -> getString(R.string.thursday)
            Calendar.FRIDAY -> getString(R.string.friday)
            Calendar.SATURDAY -> getString(R.string.saturday)
            else -> ""
        }
    }

    /**
     * Same mapping as getDayName but with the short string resources, and the same empty-string
     * fallback for out-of-range days.
     */
    override fun getDayNameShort(day: Int) = with(QuanolioApplication.getAppContext()) {
        when (day) {
            Calendar.SUNDAY -> getString(R.string.sunday_short)
            Calendar.MONDAY -> getString(R.string.monday_short)
            Calendar.TUESDAY -> getString(R.string.tuesday_short)
            Calendar.WEDNESDAY -> getString(R.string.wednesday_short)
            Calendar.THURSDAY -> getString(R.string.thursday_short)
            Calendar.FRIDAY -> getString(R.string.friday_short)
            Calendar.SATURDAY -> getString(R.string.saturday_short)
            else -> ""
        }
    }


}

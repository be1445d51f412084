/*
 * Holds optional opening hours for each weekday and turns them into display data. getWeek pairs
 * each day's string resource id with its Day in Monday-to-Sunday order, getGroupedDays folds that
 * list so runs of consecutive days with equal hours share one entry, and today returns the Day for
 * the device's current weekday.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import it.quanolio.shopping.R

import java.util.Calendar

data class OpeningHours(
    val mon: Day? = null,
    val tue: Day? = null,
    val wed: Day? = null,
    val thu: Day? = null,
    val fri: Day? = null,
    val sat: Day? = null,
    val sun: Day? = null
) {

    /**
     * This order sets the display order, Monday first, and null stands for a day with no entry.
     */
    private fun getWeek(): List<Pair<Int, Day?>> = listOf(
        R.string.monday to mon,
        R.string.tuesday to tue,
        R.string.wednesday to wed,
        R.string.thursday to thu,
        R.string.friday to fri,
        R.string.saturday to sat,
        R.string.sunday to sun
    )

    // Merges consecutive days that share the same opening hours into one entry
    fun getGroupedDays(): List<Pair<List<Int>, Day?>> =
        getWeek().fold(mutableListOf<Pair<MutableList<Int>, Day?>>()) { acc, day ->
            if(acc.isNotEmpty()) {
                val last = acc[acc.size - 1]
                // The check uses ==, so two null days also merge, and only adjacent days merge;
                // e.g. mon=tue=A and wed..sun=null give [[monday, tuesday] to A,
                // [wednesday..sunday] to null].
                if(last.second == day.second) {
                    last.first.add(day.first)
                    acc
                } else {
                    acc.add(mutableListOf(day.first) to day.second)
                    acc
                }
            } else {
                acc.add(mutableListOf(day.first) to day.second)
                acc
            }

        }


    fun today() = when(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> mon
        Calendar.TUESDAY -> tue
        Calendar.WEDNESDAY -> wed
        Calendar.THURSDAY -> thu
        Calendar.FRIDAY -> fri
        Calendar.SATURDAY -> sat
        Calendar.SUNDAY -> sun
        else -> throw IllegalStateException("Unexpected value: ${Calendar.getInstance().get(Calendar.DAY_OF_WEEK)}")
    }

}

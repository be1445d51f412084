package it.quanolio.shopping.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class TimeHelper : ITimeHelper {

    override fun atStartOfDay(day: Date): Calendar = Calendar.getInstance().apply {
        time = day
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    override fun atEndOfDay(day: Date): Calendar = atStartOfDay(day).apply {
        add(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MILLISECOND, -1)
    }

    override fun getTodayStart(): Calendar = atStartOfDay(Date())

    override fun startOfCurrentWeek(): Calendar = getTodayStart().apply {
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7): Monday is 0 days back, Sunday 6.
        val daysSinceMonday = (get(Calendar.DAY_OF_WEEK) + 5) % 7
        add(Calendar.DAY_OF_MONTH, -daysSinceMonday)
    }

    override fun startOfNextWeek(): Calendar = startOfCurrentWeek().apply {
        add(Calendar.DAY_OF_MONTH, 7)
    }

    override fun endOfWeek(): Calendar = startOfNextWeek().apply {
        add(Calendar.MILLISECOND, -1)
    }

    override fun getNextDay(day: Calendar): Calendar = (day.clone() as Calendar).apply {
        add(Calendar.DAY_OF_MONTH, 1)
    }

    companion object {

        /** Whole seconds between two moments in milliseconds, in either order. */
        fun getMillisecondsDifferenceInSeconds(first: Long, second: Long): Int =
            TimeUnit.MILLISECONDS.toSeconds(abs(second - first)).toInt()

        /** Whole hours from the second moment to the first, in milliseconds; negative when the first is earlier. */
        fun getMillisecondsDifferenceInHours(first: Long, second: Long): Int =
            TimeUnit.MILLISECONDS.toHours(first - second).toInt()

        /**
         * A message's date: the time alone for today, the date and time otherwise, in the
         * device's formats.
         */
        fun parseMsgDate(millis: Long, context: Context): String {
            val date = Date(millis)
            val time = DateFormat.getTimeFormat(context).format(date)
            return if (DateUtils.isToday(millis)) time
            else "${DateFormat.getMediumDateFormat(context).format(date)} $time"
        }
    }
}

package it.quanolio.shopping.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day and week bounds in the device's time zone; weeks start on Monday. Every method returns a new
 * Calendar. A Java interface, so that Kotlin callers may read getTodayStart() as todayStart.
 */
public interface ITimeHelper {

    /** The given day at 00:00:00.000. */
    Calendar atStartOfDay(Date day);

    /** The given day at 23:59:59.999. */
    Calendar atEndOfDay(Date day);

    /** Today at 00:00:00.000. */
    Calendar getTodayStart();

    /** Monday of this week at 00:00:00.000. */
    Calendar startOfCurrentWeek();

    /** Monday of next week at 00:00:00.000. */
    Calendar startOfNextWeek();

    /** Sunday of this week at 23:59:59.999. */
    Calendar endOfWeek();

    /** The same time one day later. */
    Calendar getNextDay(Calendar day);
}

/*
 * Date and time helpers built around one shared SimpleDateFormat for the yyyy-MM-dd'T'HH:mm:ssZ
 * pattern, plus day and week comparisons and a device locale lookup. The methods that touch the
 * shared formatter are synchronized on the class, because SimpleDateFormat keeps mutable state.
 * prettyTime also sets the formatter's zone to UTC, and that zone stays in place for later calls.
 */
package it.quanolio.androidsdk.util;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class QuanolioTime {
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public static synchronized Calendar calendarFromPrettyTimestring(String formattedString) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        Date date = simpleDateFormat.parse(formattedString);
        calendar.setTime(date);
        return calendar;
    }

    public static synchronized Date dateFromPrettyTimestring(String formattedString) throws ParseException {
        return simpleDateFormat.parse(formattedString);
    }

    public static Locale getCurrentLocale(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    public static long getDifferenceDays(Date d1, Date d2) {
        // TimeUnit.convert truncates, so 36 hours gives 1, and a d2 earlier than d1 gives a
        // negative count.
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static boolean isDateInCurrentWeek(Date date) {
        Calendar currentCalendar = Calendar.getInstance();
        // Both calendars are moved to the Monday of their own week. The check then compares week
        // number, year and day of year of those Mondays, so any two dates in the same
        // Monday-started week match.
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        currentCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int week = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        int year = currentCalendar.get(Calendar.YEAR);
        
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        targetCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        targetCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int targetWeek = targetCalendar.get(Calendar.WEEK_OF_YEAR);
        int targetYear = targetCalendar.get(Calendar.YEAR);
        return week == targetWeek && year == targetYear
                && currentCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // 8.64e7 is the number of milliseconds in a day, so each value becomes a whole count of
        // days since the epoch in UTC; 1.5 days' worth of milliseconds gives 1.
        long time1 = (long)(date1.getTime() / 8.64e7);
        long time2 = (long)(date2.getTime() / 8.64e7);
        return time1 == time2;
    }
    

    public static synchronized String prettyTime(Calendar startCalendar) {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(startCalendar.getTime());
    }
}

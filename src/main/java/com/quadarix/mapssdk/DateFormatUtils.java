/*
 * Converts between epoch times and date strings in GMT/UTC. formatHttpDate writes an HTTP-style
 * date from epoch seconds, and the two current*Timestamp methods stamp the present moment in two
 * different layouts. parseTimestamp goes through parseDate, which rewrites the trailing time-zone
 * text and then tries a fixed list of patterns in order. formatHttpDate and currentIsoTimestamp
 * both reassign the shared static sharedFormat field, and formatHttpDate also reuses sharedDate.
 */
package com.quadarix.mapssdk;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateFormatUtils {
    static final String TAG = "n";
    static Date sharedDate;
    static SimpleDateFormat sharedFormat;
    private static final SimpleDateFormat[] parsers;
    private static final int VERSION = 2;

    @NonNull
    static String formatHttpDate(long secs) {
        // The seconds are scaled to milliseconds; the one Date object is created on the first call
        // and reset on later ones.
        if(sharedDate==null)
            sharedDate = new Date(secs*1000L);
        else
            sharedDate.setTime(secs*1000L);
        // The pattern has no zone letter, so the formatter is pinned to GMT and the zone name is
        // appended as literal text.
        sharedFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        sharedFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sharedFormat.format(sharedDate.getTime()) + " GMT";
    }

    @Nullable
    private static Date parseDate(String dateString) {
        if(dateString == null)
            return null;

        // After trimming, a trailing Z (UTC) is rewritten as the text GMT so that the general
        // time-zone patterns can read it.
        dateString = dateString.trim();
        if(dateString.endsWith("Z")) {
            dateString = dateString.substring(0, dateString.length()-1) + "GMT";
        }

        // Strings of 10 characters or fewer, such as a bare yyyy-MM-dd date, skip the offset
        // rewriting and go straight to the parsers.
        if(dateString.length()>10){
            // Pad single-digit hour offsets, e.g. +5:30 becomes +05:30.
            final int i = dateString.length() - 4;
            // j marks the start of the last 5 characters and i the character after the sign;
            // "+5:30" becomes "+" + "0" + "5:30" = "+05:30".
            final int j = dateString.length() - 5;
            final String timeZoneString = dateString.substring(j);

            final int startIndex = timeZoneString.indexOf("+");
            final int endIndex = timeZoneString.indexOf("-");
            final int separatorIndex = timeZoneString.indexOf(":");

            if((startIndex == 0 || endIndex == 0) && separatorIndex == 2){
                final String offsetStr = dateString.substring(j, i);
                final String modified = dateString.substring(0, j) + offsetStr + "0" + dateString.substring(i);
                dateString=modified;
            }

            // Strip the colon from +hh:mm offsets unless they follow GMT.
            String timeZone = dateString.substring(dateString.length()-6);  //We want to always grab a substring of a GMT +/- xx:xx
            // A 6-character tail like "+05:30" keeps its colon when preceded by GMT (read by the z
            // patterns) and otherwise loses it, giving "+0530" for the Z pattern.
            if (timeZone.indexOf('-')==0 || timeZone.indexOf('+')==0) {
                if (timeZone.indexOf(':')==3) {
                    timeZone = dateString.substring(dateString.length()-9, dateString.length()-6);  //We check if the GMT is there, if there is, there is a general time zone with offset, no change needed
                    if ("GMT".equals(timeZone)) {
                        dbglog.Log(TAG, "General time zone with offset, no change");
                    } else {
                        timeZone = dateString.substring(dateString.length()-6);
                        final String timeZoneStripped = timeZone.substring(0,3)+timeZone.substring(4);
                        dateString=dateString.substring(0, dateString.length()-6)+timeZoneStripped;
                    }
                }
            }
        }
        // The first pattern that parses wins, and DateFormat.parse can succeed on a leading part
        // of the text, so longer patterns are listed before the bare date.
        final int parserCount = parsers.length;

        for (int i = 0; i < parserCount; i++) {
            try {
                return parsers[i].parse(dateString);
            } catch (NumberFormatException e) {
                // flow to next
            } catch (ParseException e) {
                // flow to next
            } catch (ArrayIndexOutOfBoundsException ae ){
                // flow to next
            }
        }
        // Reached when the input is null or no pattern accepts it.
        return null;
    }

    /**
     * Returns epoch milliseconds, or 0 when parseDate gives null, so callers cannot tell the epoch
     * apart from a failed parse.
     */
    static long parseTimestamp(@NonNull String dateString) {
        long result = 0;
        Date date = parseDate(dateString);
        if(date != null) {
            result = date.getTime();
        }
        return result;
    }

    static String currentTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        // Only the zone letter z is in the pattern; in GMT it writes GMT, and another " GMT" is
        // appended after it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss.SSSz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date.getTime()) + " GMT";
    }

    static String currentIsoTimestamp() {
        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        // The X pattern letter is only accepted on Android from API level 24, so older levels use
        // Z, which writes +0000 where XXX writes Z for UTC.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // API level < 24
            sharedFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK);
        } else {
            // API level 24+
            sharedFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.UK);
        }

        sharedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sharedFormat.format(nowDate.getTime());
    }

    static {
        String[] formats = new String[] {
            "EEE, dd MMM yyyy HH:mm:ss z", // RFC_1123
            "EEE, dd MMM yyyy HH:mm zzzz",
            "yyyy-MM-dd'T'HH:mm:ssZ", // ISO_8601
            "yyyy-MM-dd'T'HH:mm:ss.SSSzzzz",
            "yyyy-MM-dd'T'HH:mm:sszzzz",
            "yyyy-MM-dd'T'HH:mm:ss z",
            "yyyy-MM-dd'T'HH:mm:ssz",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HHmmss.SSSz",
            "yyyy-MM-dd"
        };
        // Each pattern gets its own formatter in Locale.US, so English day and month names parse
        // regardless of the device locale; GMT is the zone used when a pattern has no zone field.
        parsers = new SimpleDateFormat[formats.length];
        TimeZone timezone = TimeZone.getTimeZone("GMT");
        for (int i = 0; i < formats.length; i++) {
            parsers[i] = new SimpleDateFormat(formats[i], Locale.US);
            parsers[i].setTimeZone(timezone);
        }
    }
}

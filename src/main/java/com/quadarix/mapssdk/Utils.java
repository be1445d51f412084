package com.quadarix.mapssdk;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {


    /**
     * Int constants for the fitMode query value; values() returns a copy so callers cannot change
     * allValues.
     */
    static final class FitMode {

        public static final int CONTAIN = 1;
        public static final int COVER = 2;

        private static final int[] allValues = new int[]{
                CONTAIN,
                COVER,
        };

        public static int[] values() {
            return allValues.clone();
        }

        protected FitMode() {
        }
    }

    private static int sequence = 0;

    @NonNull
    public static String CoordToString(double lat) {
        // Locale.ROOT keeps a dot as the decimal separator on every device; always eight decimals,
        // e.g. 55.1 gives "55.10000000".
        return String.format(Locale.ROOT, "%.8f", lat);
    }

    @NonNull
    public static String CoordToString(double lat, double lon) {
        return String.format(Locale.ROOT, "%.8f,%.8f", lat, lon);
    }

    @NonNull
    public static String CoordToString(double lat, double lon, int floor) {
        return String.format(Locale.ROOT, "%.8f,%.8f,%d", lat, lon, floor);
    }

    @NonNull
    public static String CoordToString(double lat, double lon, double rotation) {
        return String.format(Locale.ROOT, "%.8f,%.8f,%.8f", lat, lon, rotation);
    }

    @NonNull
    static String generateHexId() {
        // Upper-case hex of System.nanoTime(), zero-padded to 24 digits; two calls that see the
        // same nanoTime give the same id.
        return String.format("%024X", System.nanoTime());
    }

    @Nullable
    public static <T> T castAs(@NonNull Class<T> clazz, @Nullable Object object) {
        // Returns null both for a null object and for an object of another type.
        return clazz.isInstance(object)
                ? clazz.cast(object)
                : null;
    }


    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    @NonNull
    static <T> List<T> toUnmodifiable(@NonNull List<T> list) {
        // Returns a read-only view; later changes to the backing list still show through.
        return Collections.unmodifiableList(list);
    }

    /**
     * Returns a new list with the items of the given one, so later changes to either list do not
     * reach the other.
     */
    @NonNull
    static <T> List<T> copyList(@NonNull List<T> list) {
        return new ArrayList<>(list);
    }

    /**
     * Returns the list itself, or a new empty list for null.
     */
    @NonNull
    static <T> List<T> nonNullList(@Nullable List<T> list) {
        return list != null ? list : new ArrayList<>(0);
    }

    @IntRange(from = 1, to = Integer.MAX_VALUE - 1)
    static int nextSequence() {
        // Once the counter reaches Integer.MAX_VALUE, the next call returns 1, so results never
        // reach 0 or go negative.
        if (sequence == Integer.MAX_VALUE) {
            sequence = 0;
        }
        return ++sequence;
    }

    /**
     * Returns the url with the request params height, width and fitMode appended.
     * Returns null if the url is null or either size param is negative.
     */
    @Nullable
    static String appendSizeParams(@Nullable String url, int height, int width, int fitMode) {
        String remoteURL = null;
        String requestParam = "";

        // A null url or any negative size gives null; zero sizes are accepted.
        if (null != url && (height >= 0 && width >= 0)) {

            final StringBuilder imgUrlParamsStrBuilder = new StringBuilder();

            // are there already query parameters in the image url
            if (url.indexOf('?') < 0) {
                imgUrlParamsStrBuilder.append(url);
                imgUrlParamsStrBuilder.append("?height=");
                imgUrlParamsStrBuilder.append(height);
                imgUrlParamsStrBuilder.append("&width=");
                imgUrlParamsStrBuilder.append(width);

                switch (fitMode) {
                    case FitMode.CONTAIN:
                        requestParam = "&fitMode=contain";
                        break;
                    case FitMode.COVER:
                        requestParam = "&fitMode=cover";
                        break;
                    // Unknown fitMode values add no fitMode parameter.
                    default:
                        break;
                }
                imgUrlParamsStrBuilder.append(requestParam);
                remoteURL = imgUrlParamsStrBuilder.toString();
            } else if (url.indexOf('?') >= 0) {
                imgUrlParamsStrBuilder.append(url);
                imgUrlParamsStrBuilder.append("&height=");
                imgUrlParamsStrBuilder.append(height);
                imgUrlParamsStrBuilder.append("&width=");
                imgUrlParamsStrBuilder.append(width);

                switch (fitMode) {
                    case FitMode.CONTAIN:
                        requestParam = "&fitMode=contain";
                        break;
                    case FitMode.COVER:
                        requestParam = "&fitMode=cover";
                        break;
                    default:
                        break;
                }
                imgUrlParamsStrBuilder.append(requestParam);
                remoteURL = imgUrlParamsStrBuilder.toString();
            }
        }
        return remoteURL;
    }

    /**
     * Returns the given ARGB color with the alpha component replaced.
     *
     * @param color ARGB color format.
     * @param alpha Alpha component [0-255].
     * @return ARGB color with the new alpha component.
     */
    static
    @ColorInt
    int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (alpha < 0 || alpha > 255)
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        // << binds before &, and & before |, so the low 24 bits are kept and alpha fills the top
        // byte. Example: 0xFF112233 with alpha 0x80 gives 0x80112233.
        return color & 0x00ffffff | alpha << 24;
    }

    /**
     * A null list is returned as null; items already present by equals() are not added again. The
     * list must be mutable.
     */
    static <T> List<T> addToList(List<T> list, T item) {
        // Only add the item if it is not already in the list
        if (list != null && !list.contains(item)) {
            list.add(item);
        }
        return list;
    }

    /**
     * Checks whether a string has any values after question mark
     */
    static boolean hasQueryParams(String input) {
        // Needs a '?' followed later by '='; "a?b" gives false, "a?b=1" gives true. The pattern is
        // compiled on every call.
        Pattern queryPattern = Pattern.compile("(.*\\?.*=.*)");
        return queryPattern.matcher(input).find();
    }

    static boolean isLargeScreen(@NonNull Context context) {
        // Large and xlarge screen sizes both count as large.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

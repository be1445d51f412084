/*
 * Precompiled patterns and inclusive integer ranges shared as constants. No pattern is anchored,
 * so whether it must match the whole text depends on the caller using matches or find.
 */
package com.quadarix.mapssdk;

import android.util.Range;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

final class RegexPatterns
{
    @NonNull
    public static final Pattern solutionIdPattern = Pattern.compile("[0-9a-fA-F]{24}");

    /**
     * Each alternative allows its last letter to repeat, so "pngg" also matches.
     */
    @NonNull
    public static final Pattern imageExtensionPattern = Pattern.compile("webp+|png+|jpg+|jpeg+");

    @NonNull
    public static final Pattern nameTokenPattern = Pattern.compile("\\{\\{[nN]ame\\}\\}");

    @NonNull
    public static final Pattern roomIdTokenPattern = Pattern.compile("\\{\\{[rR]oom[iI]d\\}\\}|\\{\\{[eE]xternal[iI]d\\}\\}");

    @NonNull
    public static final Pattern scaleParamPattern = Pattern.compile("[\\?\\&]{1}scale=");

    @NonNull
    public static final Pattern integerPattern = Pattern.compile("[-]?[0-9]+");

    @NonNull
    public static final Pattern commaPattern = Pattern.compile(",", Pattern.LITERAL);

    /**
     * Matches runs of two or more whitespace characters, or any run of tabs; a single space is not
     * matched.
     */
    @NonNull
    public static final Pattern whitespacePattern = Pattern.compile("\\s{2,}|\\t+");

    @NonNull
    public static final Pattern transportTypePattern = Pattern.compile("steps|elevator|escalator");

    /**
     * Captures an http or https scheme and host, up to and including the first slash after them.
     */
    @NonNull
    public static final Pattern urlPattern = Pattern.compile("(http[s]?://[\\w-.]+[/])");

    public static final Range<Integer> primaryIdRange = new Range<>(1000000, 1499999);

    public static final Range<Integer> zeroToTenRange = new Range<>(0, 10);

    public static final Range<Integer> secondaryIdRange = new Range<>(1000000, 1199999);
}

package it.quanolio.shopping.util;

import android.text.Html;

public class HtmlTextHelper {
    public static CharSequence getPrettyString(String text) {
        return trimTrailingWhitespace(Html.fromHtml(text));
    }

    /**
     * trims trailing whitespace to make strings "prettier"
     * @param utilUnreadSource the text to trim, may be null
     * @return the text without trailing whitespace, or an empty string for null
     */
    private static CharSequence trimTrailingWhitespace(CharSequence utilUnreadSource) {
        if (utilUnreadSource == null) {
            return "";
        }

        // Walks back from the end; i stops at the last non-whitespace index, or -1 for empty or
        // all-whitespace text, which gives "". For example, "ab \n" stops at i=1 and returns "ab".
        int i = utilUnreadSource.length();


        do {
            --i;
        } while (i >= 0 && Character.isWhitespace(utilUnreadSource.charAt(i)));

        return utilUnreadSource.subSequence(0, (i + 1));
    }
}

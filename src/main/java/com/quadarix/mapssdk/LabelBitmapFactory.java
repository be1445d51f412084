package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

////////////////////////////////////////////////////////////////////////////////
// - Class to create bitmaps for map markers
////////
final class LabelBitmapFactory {

    private static int textSize;
    private static int padding;
    private static int shadowOffset;
    private static int margin;

    /**
     * Converts the dp sizes to pixels once. createLabelBitmap falls back to 13 dp text when this
     * has not run and textSize is still 0.
     */
    static void initDimensions(int textSizeDp) {

        textSize = DensityHelper.dpToPx(textSizeDp);
        padding = DensityHelper.dpToPx(5);
        shadowOffset = DensityHelper.dpToPx(3);
        margin = DensityHelper.dpToPx(6);
    }

    private static String fallbackText;

    /**
     * Greedy word wrap. A maxWidthPx of 0 returns the text unchanged. Otherwise maxWidthPx goes
     * through dpToPx, so it is a dp value, and every output line ends in "\n".
     */
    private static String wrapText(String text, int maxWidthPx, Paint paint) {

        if (maxWidthPx == 0) {
            return text;
        }

        int maxWidthLimit = DensityHelper.dpToPx(maxWidthPx);
        StringBuilder remainingWords = new StringBuilder();

        String[] words = text.split(" ");
        List<String> completedLines = new ArrayList<>();

        for (int i = 0; i < words.length; ++i) {
            words[i] = words[i].trim();
        }

        for (int i = 0; i < words.length; ++i) {
            String word = words[i];
            String trailedLine = remainingWords.toString() + word;

            float wordWidthPx;

            // A word fits when the pending line plus the word measures at most the limit. Each
            // accepted word is followed by a space, so committed lines keep a trailing space.
            if ((wordWidthPx = paint.measureText(trailedLine)) <= maxWidthLimit) {
                remainingWords.append(word).append(" ");

                // Lines are otherwise committed only on overflow, so the last word must close the
                // final line here.
                if (i == words.length - 1){
                    completedLines.add(remainingWords.toString());
                }

                continue;
            }
            else {
                // A space in the pending line means a word was already placed. That line is
                // committed and the current word retried on an empty line.
                if (remainingWords.toString().contains(" ")) {
                    completedLines.add(remainingWords.toString());
                    remainingWords = new StringBuilder();
                    --i; // The current word must be re-processed on a new line
                    continue;
                }
                // A single word is too long for the entire width and must be split across lines
                else {
                    Stack<Character> trimmedChars = new Stack<>();
                    // First commit partial word
                    while(paint.measureText(word) >= maxWidthLimit) {
                        if (word.length() > 1) {
                            char c = word.charAt(word.length() - 1);
                            word = word.substring(0, word.length() - 1);
                            trimmedChars.push(c);

                            continue;
                        }
                        break;
                    }

                    remainingWords.append(word);
                    completedLines.add(remainingWords.toString());
                    remainingWords = new StringBuilder();

                    StringBuilder untrimmedChars = new StringBuilder();
                    // Popping reverses the push order and restores the tail. For example, "ABCDE"
                    // cut to "ABC" pushes E then D, and popping gives "DE".
                    while(!trimmedChars.isEmpty()) {

                        untrimmedChars.append(trimmedChars.pop());

                    }
                    // Insert the cut-off rest of the word as the next word
                    if (!untrimmedChars.toString().isEmpty()) {
                        String[] newWords = new String[words.length + 1];
                        for (int j = 0; j < newWords.length -1; ++j) {
                            if (j < i + 1) newWords[j] = words[j];
                            else newWords[j+1] = words[j];
                        }
                        newWords[i+1] = untrimmedChars.toString();
                        words = newWords;
                    }

                }
            }
        }

        StringBuilder builder = new StringBuilder();
        for (String split : completedLines) {
            builder.append(split);
            // A line that already contains a newline gets no second one.
            if (!split.contains("\n")) {
                builder.append("\n");
            }
        }

        return builder.toString();
    }


    ////////////////////////////////////////////////////////////////////////////
    // - Creates a bitmap to be set by an mpMarker
    ////////
    @NonNull
    static Bitmap createLabelBitmap(@NonNull String text,
                                    @Nullable Bitmap icon,
                                    int maxWidthPx) {

        // Check that dimensions are set
        if (textSize == 0) {
            textSize = DensityHelper.dpToPx(13);
            padding = DensityHelper.dpToPx(5);
            shadowOffset = DensityHelper.dpToPx(3);
            margin = DensityHelper.dpToPx(6);
        }

        // Prepare text paint
        Paint textPaint = new Paint();
        textPaint.setAlpha(255);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        // The white shadow with blur radius 5 forms a halo around the glyphs, and only when labels
        // are enabled.
        if (MarkerIcons.isLabelEnabled()) {
            textPaint.setShadowLayer(5, 0, 0, Color.WHITE);
        }
        // Change style based on customer design
        if (MarkerIcons.getTypeface() != null) {
            textPaint.setTypeface(MarkerIcons.getTypeface());
        }
        // A label colour of 0 counts as unset, and black stays.
        if (MarkerIcons.getLabelColor() != 0) {
            textPaint.setColor(MarkerIcons.getLabelColor());
        }

        text = wrapText(text, maxWidthPx, textPaint);

        // Measure text bounds
        Rect textBounds = new Rect();

        // For multi-line text the widest line sets the width. Shorter lines are drawn from the
        // same x.
        final String[] split = text.split("\n");
        boolean isMultiLine = false;
        if (split.length > 1) {
            isMultiLine = true;

            textBounds = new Rect();
            for (String s : split) {
                Rect widthPaint = new Rect();
                textPaint.getTextBounds(s,0,s.length(),widthPaint);
                if (widthPaint.width() > textBounds.width()) { // Find longest line
                    textBounds = widthPaint;
                }
                // Use ^ Bigger line as width, a bit oversized but ensures no cluttering
            }
        }
        else {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        // Calculate total bitmap width based on icon and text widths
        int bitmapWidth = textBounds.width() + padding;
        Rect textRect;
        int bitmapHeight;

        if (icon != null) {
            // If we have an icon: add its width
            bitmapWidth += icon.getWidth();
            // Take the highest value
            bitmapHeight = Math.max(icon.getHeight(),textBounds.height());
            // Text is placed to the right of the icon
            textRect = new Rect(icon.getWidth() + padding, 0, bitmapWidth, bitmapHeight);
        }
        else {
            // Icon-less label
            bitmapHeight = Math.max(1, textBounds.height());
            // Text bounds are now the full width based on the bitmap width
            textRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        }

        // Set resulting bitmap height
        int strLen = (int) (textPaint.descent() - textPaint.ascent());
        if (isMultiLine && icon != null) {
            bitmapHeight = Math.max(icon.getHeight(), split.length * strLen + (int) textPaint.descent());
        }
        else if (isMultiLine) {
            bitmapHeight = (split.length * strLen + (int) textPaint.descent());
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // These offsets centre the measured bounds in textRect. The bounds are relative to the
        // baseline, so y is a baseline position.
        float x = textRect.exactCenterX() - textBounds.exactCenterX();
        float y = textRect.exactCenterY() - textBounds.exactCenterY();

        if (isMultiLine) {
            for ( String s : split) {
                canvas.drawText(s, x, y, textPaint);
                y += strLen;
            }
        }
        else {
            canvas.drawText(text,
                            textRect.exactCenterX() - textBounds.exactCenterX(),
                            textRect.exactCenterY() - textBounds.exactCenterY(),
                            textPaint);
        }

        if (icon != null) {
            // After the line loop, y has advanced past the last line. Multi-line labels centre the
            // icon vertically in the bitmap, and single-line labels draw it at the top.
            canvas.drawBitmap(icon, 0, isMultiLine ? (bitmapHeight - icon.getHeight()) / 2f : 0, textPaint);
        }



        return bitmap;
    }
}

/*
 * Renders a badge bitmap: the base icon is scaled, a content box is sized from either the text
 * bounds or the overlay bitmap, and both are placed on one transparent canvas so that the box's
 * centre sits on the icon's anchor point. The single static method computes sizes first, then
 * positions, then draws the icon, the rounded background and finally the text or overlay. Nothing
 * is drawn and null is returned when the badge has neither text nor an overlay bitmap. Size is a
 * mutable float pair used for all intermediate measurements.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * Utility class encapsulating the creation/assembly of dynamic badge elements as bitmaps.
 *
 */
final class BadgeBitmaps {

    /**
     * Produces a bitmap reflecting the given badge setup.
     *
     * @param badge the badge to render
     * @return a bitmap containing the badge, or null if no `text` or `overlayBitmap` property is set
     */
    static Bitmap createBadgeBitmap(Badge badge, boolean interceptDensity) {
        Bitmap icon = badge.icon;
        float iconScale = badge.padding;

        Size originalIconSize = new Size(icon.getWidth(), icon.getHeight());
        Size scaledIconSize = originalIconSize;
        // Icons whose half-width and half-height are both at most 20 px are drawn as a square of
        // 20 times the scale; larger icons keep their pixel size. Example: a 32x32 icon with
        // padding 2 becomes 40x40, while a 48x32 icon (48/2 = 24 > 20) stays 48x32.
        if (originalIconSize.width / 2f <= 20f && originalIconSize.height / 2f <= 20f) {
            scaledIconSize = new Size(20f * iconScale, 20f * iconScale);
        }
        PointF badgeCornerPos = badge.position.anchor;

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(badge.typeface);
        paint.setColor(badge.textColor);
        paint.setTextSize(iconScale * badge.textSizeDp);

        Size contentSize;
        float borderWidth = badge.borderWidth * iconScale;
        // The rounded corner radius is used as a pixel margin on every side of the output, not as
        // a corner radius.
        int marginPx = Math.round(badge.cornerRadius);

        String text = badge.text;

        if (text != null) {
            Rect contentBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), contentBounds);

            // ensure at least square shape:
            float w = contentBounds.width() + borderWidth * 2f;
            float h = contentBounds.height() + borderWidth * 2f;
            // Example: text bounds 10x14 with border 2 give w = 14 and h = 18, so the box becomes
            // 18x18; wider text keeps its own width.
            contentSize = w < h ? new Size(h, h) : new Size(w, h);
        } else {
            Bitmap dataAttribute = badge.overlayBitmap;
            if (dataAttribute == null)
                return null;

            Rect dataMap = new Rect(0, 0, dataAttribute.getWidth(), dataAttribute.getHeight());

            // The overlay box is half the bitmap size times the scale plus a single border width.
            // Example: a 24x24 overlay, scale 2 and border 1 give a 25x25 box.
            contentSize = new Size(
                    borderWidth + iconScale * dataMap.width() / 2f,
                    borderWidth + iconScale * dataMap.height() / 2f
            );
        }

        /// anchor the badge based on the configured corner
        PointF topLeft = new PointF();

        // left/top position the icon and topLeft positions the content box. On each axis one of
        // them sits at the margin and the other is shifted so the box centre equals the icon's
        // anchor point: in the first branch the icon's anchor x is marginPx + contentW/2, which is
        // exactly the box centre.
        int left, top;

        // root content box offset into canvas (same spot)
        if (badgeCornerPos.x == BadgePosition.bottomLeft.anchor.x) {
            // right aligned content:
            left = marginPx + Math.round(contentSize.width / 2f - scaledIconSize.width * badgeCornerPos.x);
            topLeft.x = marginPx;
        } else {
            left = marginPx;
            // left aligned content:
            topLeft.x = marginPx + Math.round(scaledIconSize.width * badgeCornerPos.x - contentSize.width / 2f);
        }

        if (badgeCornerPos.y == BadgePosition.bottomLeft.anchor.y) {
            top = marginPx;
            // bottom aligned content:
            topLeft.y = marginPx + Math.round(scaledIconSize.height * badgeCornerPos.y - contentSize.height / 2f);
        } else {
            // top aligned content
            top = marginPx + Math.round(contentSize.height / 2f - scaledIconSize.height * badgeCornerPos.y);
            topLeft.y = marginPx;
        }

        // Each axis takes the larger icon share on either side of the anchor, plus half the
        // content box, plus both margins. Example: icon width 40, anchor x 1, box width 18 and
        // margin 3 give 40 + 9 + 6 = 55 px.
        Size bitmapSize = new Size(scaledIconSize.width * Math.max(badgeCornerPos.x, 1f - badgeCornerPos.x) + contentSize.width / 2f + marginPx * 2,
                scaledIconSize.height * Math.max(badgeCornerPos.y, 1f - badgeCornerPos.y) + contentSize.height / 2f + marginPx * 2
        );

        Bitmap iconBitmap = icon;
        // The newly created ARGB_8888 bitmap starts transparent, so everything outside the icon
        // and the box stays see-through.
        Bitmap outputBitmap = Bitmap.createBitmap(Math.round(bitmapSize.width), Math.round(bitmapSize.height), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outputBitmap);

        // scale & paint the input bitmap
        canvas.drawBitmap(Bitmap.createScaledBitmap(iconBitmap, Math.round(scaledIconSize.width), Math.round(scaledIconSize.height), true),
                left, top, new Paint());

        // paint the overlay
        RectF dataRect = new RectF(topLeft.x, topLeft.y, topLeft.x + contentSize.width, topLeft.y + contentSize.height);

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(badge.backgroundColor);

        // either paint label or data bitmap attribute:
        if (text != null) {
            Typeface localFont = badge.typeface;
            Rect textBounds = new Rect(Math.round(dataRect.left),
                    Math.round(dataRect.top),
                    Math.round(dataRect.right),
                    Math.round(dataRect.bottom));

            // A radius of half the shorter side gives pill-shaped ends, and a full circle for a
            // square box.
            float radius = Math.min(dataRect.height(), dataRect.width()) / 2f;
            canvas.drawRoundRect(dataRect, radius, radius, bgPaint);

            // getTextBounds overwrites textBounds with the glyph bounds relative to the baseline
            // origin, replacing the rectangle built from dataRect just above.
            paint.getTextBounds(text, 0, text.length(), textBounds);
            paint.setTypeface(localFont);

            // center label text:
            float textX = dataRect.centerX() - textBounds.exactCenterX();
            // Because the bounds are measured from the baseline origin, subtracting their exact
            // centre puts the visual centre of the glyphs on the box centre.
            float textY = dataRect.centerY() - textBounds.exactCenterY();

            canvas.drawText(text, textX, textY, paint);
        } else {
            Bitmap dataAttribute = badge.overlayBitmap;

            float radius = Math.min(dataRect.height(), dataRect.width()) / 2f;
            canvas.drawRoundRect(dataRect, radius, radius, bgPaint);

            // size data icon to fit:
            Paint dataAttributePaint = new Paint();
            dataAttributePaint.setAntiAlias(true);
            dataAttributePaint.setColor(Color.WHITE);
            // A null source rectangle takes the whole overlay and stretches it over dataRect,
            // including the border area.
            canvas.drawBitmap(
                    dataAttribute,
                    null,
                    dataRect,
                    dataAttributePaint
            );
        }

        if (interceptDensity) {
            // The bitmap reports a density of the scale times 160 dpi. Example: scale 2 gives 320.
            outputBitmap.setDensity(Math.round(iconScale * DisplayMetrics.DENSITY_DEFAULT));
        }

        return outputBitmap;
    }

    /**
     * Mutable width/height holder; it has no equals or hashCode, so instances compare by identity.
     */
    final static class Size {
        public float width;
        public float height;

        public Size(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public final String toString() {
            return "Size{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}

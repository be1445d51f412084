/*
 * Holds the settings for one badge drawn over an icon bitmap, copied from a BadgeBuilder. Exactly
 * one of text or overlayBitmap is set, depending on which builder constructor was used; the other
 * stays null.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.Typeface;

////////////////////////////////////////////////////////////////////////////////
// - Internal class representation of a badge that can be placed over icon images
////////
final class Badge {

    Bitmap icon;
    String text;
    int backgroundColor;
    float borderWidth;
    float cornerRadius;
    int textColor;
    Typeface typeface;
    BadgePosition position;
    float textSizeDp, padding;
    Bitmap overlayBitmap;

    /**
     * Copies each builder field by assignment, so the Bitmap and Typeface objects are shared with
     * the builder.
     */
    Badge(BadgeBuilder builder) {
        this.icon = builder.icon;
        this.text = builder.text;
        this.backgroundColor = builder.backgroundColor;
        this.borderWidth = builder.borderWidth;
        this.cornerRadius = builder.cornerRadius;
        this.textColor = builder.textColor;
        this.typeface = builder.typeface;
        this.position = builder.position;
        this.textSizeDp = builder.textSizeDp;
        this.padding = builder.padding;
        this.overlayBitmap = builder.overlayBitmap;
    }
}

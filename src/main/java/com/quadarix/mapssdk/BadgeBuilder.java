/*
 * Collects badge settings, starting from defaults that callers may overwrite field by field, and
 * turns them into a Badge through build(). It offers a text badge or an overlay-bitmap badge.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

final class BadgeBuilder {

    Bitmap icon;
    int backgroundColor = Color.WHITE;
    float borderWidth = 4f;
    float cornerRadius = 0f;
    int textColor = Color.DKGRAY; // Dark gray
    String text;
    Typeface typeface = Typeface.createFromFile("/system/fonts/DroidSans.ttf");
    BadgePosition position = BadgePosition.topRight;
    /**
     * Text size is in dp, while padding defaults to whatever DensityHelper.getDensity() returns.
     */
    float textSizeDp = 10f, padding = DensityHelper.getDensity();
    Bitmap overlayBitmap;


    BadgeBuilder(Bitmap icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    BadgeBuilder(Bitmap icon, Bitmap overlayBitmap) {
        this.icon = icon;
        this.overlayBitmap = overlayBitmap;
    }

    /**
     * Each call makes a new Badge from the builder's current field values.
     */
    Badge build() { return new Badge(this); }
}

package com.quadarix.mapssdk;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * Where a badge sits on an icon: anchor is the corner as a fraction of the icon's width and height.
 */
public final class BadgePosition
{
    @NonNull
    public static final BadgePosition topRight = new BadgePosition( new PointF( 1f, 0f ) );
    @NonNull
    public static final BadgePosition bottomLeft = new BadgePosition( new PointF( 0f, 1f ) );

    @NonNull
    final PointF anchor;

    private BadgePosition( @NonNull PointF anchor )
    {
        this.anchor = anchor;
    }
}

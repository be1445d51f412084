/*
 * Collects the icon settings for a rule or location as fields, plus a bit mask that says which of
 * the fields count. The setters keep at most one of the three source flags set, clearing the
 * others whenever a new source is chosen. They also set or clear the size flag depending on
 * whether a size was given. Readers test the mask with hasFlag, hasFlags or isEmpty before using a
 * field.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The icon a rule or location shows: a bitmap, or a bitmap or vector drawable resource, with an
 * optional size, anchor and tint. The flags record which of these are set.
 */
final class MPIconInfo
{
    /**
     * Each flag is its own power of two so flags combine with |; e.g. a bitmap with a given size
     * has flags 4 | 32 = 36.
     */
    static final int FLAG_BITMAP = 4;
    static final int FLAG_BITMAP_DRAWABLE = 8;
    static final int FLAG_VECTOR_DRAWABLE = 16;
    static final int FLAG_SIZE = 32;
    static final int FLAG_ANCHOR = 64;
    static final int FLAG_TINT = 128;

    int flags;
    @Nullable
    Bitmap bitmap;
    @DrawableRes
    int resourceId;
    int width;
    int height;
    /**
     * The anchor defaults to the centre (0.5, 0.5) and keeps its values even while FLAG_ANCHOR is
     * clear.
     */
    float anchorU = 0.5f;
    float anchorV = 0.5f;
    @ColorInt
    int tintColor;

    MPIconInfo()
    {
    }

    MPIconInfo( @NonNull MPIconInfo other )
    {
        flags = other.flags;
        // The bitmap object is shared with the source, not duplicated.
        bitmap = other.bitmap;
        resourceId = other.resourceId;
        width = other.width;
        height = other.height;
        anchorU = other.anchorU;
        anchorV = other.anchorV;
        tintColor = other.tintColor;
    }

    /**
     * Whether any of the given flag bits is set.
     */
    final boolean hasFlag( int flag )
    {
        // With flags 36 (bitmap and size), hasFlag(FLAG_SIZE | FLAG_TINT) is true because 36 & 160
        // is 32.
        return ( flags & flag ) != 0;
    }

    /**
     * Whether any of the given flag bits is set.
     */
    final boolean hasFlags( int flagMask )
    {
        return ( flags & flagMask ) != 0;
    }

    /**
     * True while no icon (bitmap or drawable) has been set.
     */
    final boolean isEmpty()
    {
        // Only the three source bits matter; a tint or an anchor alone still leaves the info
        // empty.
        return ( flags & ( FLAG_BITMAP | FLAG_BITMAP_DRAWABLE | FLAG_VECTOR_DRAWABLE ) ) == 0;
    }

    final void setBitmap( @NonNull Bitmap bitmap )
    {
        setBitmap( bitmap, bitmap.getWidth(), bitmap.getHeight() );
        // The three-argument call records the bitmap's own size and then the flag is cleared.
        // Width and height therefore hold the pixel size while FLAG_SIZE says no size was asked
        // for.
        flags &= ~FLAG_SIZE;
    }

    final void setBitmap( @NonNull Bitmap bitmap, int width, int height )
    {
        this.bitmap = bitmap;
        // A bitmap replaces any drawable: the resource id goes back to 0 and both drawable flags
        // are cleared.
        this.resourceId = 0;
        this.width = width;
        this.height = height;
        flags &= ~( FLAG_BITMAP_DRAWABLE | FLAG_VECTOR_DRAWABLE );
        flags |= FLAG_BITMAP | FLAG_SIZE;
    }

    final void setBitmapDrawable( @DrawableRes int resourceId )
    {
        setDrawable( resourceId, FLAG_BITMAP_DRAWABLE );
        // Without a size, FLAG_SIZE is cleared, but width and height keep whatever they held
        // before.
        flags &= ~FLAG_SIZE;
    }

    final void setBitmapDrawable( @DrawableRes int resourceId, int width, int height )
    {
        setDrawable( resourceId, FLAG_BITMAP_DRAWABLE );
        setSize( width, height );
    }

    final void setVectorDrawable( @DrawableRes int resourceId )
    {
        setDrawable( resourceId, FLAG_VECTOR_DRAWABLE );
        flags &= ~FLAG_SIZE;
    }

    final void setVectorDrawable( @DrawableRes int resourceId, int width, int height )
    {
        setDrawable( resourceId, FLAG_VECTOR_DRAWABLE );
        setSize( width, height );
    }

    final void setAnchor( float u, float v )
    {
        anchorU = u;
        anchorV = v;
        flags |= FLAG_ANCHOR;
    }

    final void setTint( @ColorInt int color )
    {
        tintColor = color;
        // Tint and anchor have no setter that clears them; once set, their flags stay.
        flags |= FLAG_TINT;
    }

    private void setDrawable( int resourceId, int kind )
    {
        // Choosing a drawable drops any bitmap and clears all three source flags before setting
        // the one given, so kind must be one of the drawable flags.
        this.bitmap = null;
        this.resourceId = resourceId;
        flags &= ~( FLAG_BITMAP | FLAG_BITMAP_DRAWABLE | FLAG_VECTOR_DRAWABLE );
        flags |= kind;
    }

    private void setSize( int width, int height )
    {
        this.width = width;
        this.height = height;
        flags |= FLAG_SIZE;
    }
}

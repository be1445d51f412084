/*
 * Mutable width and height pair with an empty, a copying and a two-value constructor. The fields
 * are public, so callers can change them at any time.
 */
package com.quadarix.mapssdk;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * Represents image dimensions
 */
@SuppressWarnings("WeakerAccess")
public class ImageSize implements MPModelBase {

    public ImageSize() {
    }

    /**
     * Delegates to Object's default, so the result is the class name and hash code, not the
     * dimensions.
     */
    @Override
    public @NonNull String toString() {
        return super.toString();
    }

    /**
     * Copies both ints, so later changes to other do not affect this instance.
     */
    public ImageSize(@NonNull ImageSize other) {
        this.width = other.width;
        this.height = other.height;
    }

    public ImageSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width of the image
     */
    public int width;

    /**
     * Height of the image
     */
    public int height;
}

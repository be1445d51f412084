/*
 * A mutable 2D vector of doubles; negate flips both components in place and returns the same
 * object, not a copy.
 */
package com.quadarix.mapssdk;

final class Vector2D {
    double x;
    double y;

    Vector2D(double _x, double _y) {
        x = _x;
        y = _y;
    }

    public final Vector2D negate() {
        x = -x;
        y = -y;
        return this;
    }

    @Override
    public final String toString() {
        return "Vector2D{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}

/*
 * Immutable pair of double values, x and y, whose toString is Object's default form.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

final class DoublePair {
    final double x;
    final double y;

    DoublePair( double x, double y )
    {
        this.x = x;
        this.y = y;
    }

    @Override
    @NonNull
    public final String toString( )
    {
        return super.toString( );
    }
}

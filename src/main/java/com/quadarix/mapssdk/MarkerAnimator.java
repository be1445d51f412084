/*
 * Slides a map marker from its current position to a target by interpolating latitude and
 * longitude linearly as an animator runs from 0 to 1. A static HashMap, shared by all calls, holds
 * one running animator per marker. A new call cancels the previous animator. The end listener
 * removes a map entry only if the entry still belongs to that animation.
 */
package com.quadarix.mapssdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

final class MarkerAnimator {
    static ValueAnimator latAnimator = new ValueAnimator();
    static ValueAnimator lngAnimator = new ValueAnimator();
    static float maxValue = Float.MAX_VALUE;
    private static final Map<Marker, ValueAnimator> runningAnimators = new HashMap<>();

    /**
     * Animate a marker to given coordinates.
     *
     * @param marker     The marker to be animated.
     * @param toPosition The position to be animated to.
     * @param duration   The duration of the animation.
     */
    static void animateMarker(@NonNull final Marker marker, @NonNull final LatLng toPosition,
                              @IntRange(from = 0) final long duration) {
        // Cancelling fires onAnimationEnd for the old animator. Because its entry was removed
        // first, its listener finds no matching entry and leaves the map alone.
        final ValueAnimator previous = runningAnimators.remove(marker);
        if (previous != null) {
            previous.cancel();
        }
        // The start is read at call time, so the midway position of a cancelled animation becomes
        // the new start and the marker does not jump back.
        final LatLng startPosition = marker.getPosition();
        final double latDiff = toPosition.latitude - startPosition.latitude;
        final double lngDiff = toPosition.longitude - startPosition.longitude;
        // Every call starts its own animator. An earlier one on the same marker is cancelled
        // above.
        final ValueAnimator valueAnimator = new ObjectAnimator();
        valueAnimator.setFloatValues(0, 1);
        valueAnimator.addUpdateListener(valueAni -> updateMarkerPosition(marker, latDiff,
                startPosition, lngDiff, valueAni));
        valueAnimator.setDuration(duration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The identity check stops an older animator's end from removing a newer
                // animator's entry.
                if (runningAnimators.get(marker) == animation) {
                    runningAnimators.remove(marker);
                }
            }
        });
        runningAnimators.put(marker, valueAnimator);
        valueAnimator.start();
    }

    private static void updateMarkerPosition(Marker marker, double latDiff, LatLng startPosition,
                                             double lngDiff, ValueAnimator valueAni) {
        // Linear interpolation: moving from latitude 10 to 12, a fraction of 0.25 gives 10.5.
        float fraction = valueAni.getAnimatedFraction();
        marker.setPosition(new LatLng(startPosition.latitude + latDiff * fraction,
                startPosition.longitude + lngDiff * fraction));
    }
}

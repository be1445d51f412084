/*
 * Holds the display density in a static field that every instance shares: the constructor and
 * refreshDensity write it, and dpToPx and getDensity read it, with 1 as the value before any
 * instance exists.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

final class DensityHelper {
    final static String TAG = "o";
    private static float density = 1;

	@NonNull
	final Context context;
	@NonNull
	final Resources resources;

	public DensityHelper(@NonNull Context context) {

		this.context = context;
        this.resources = context.getResources();

        if (resources != null) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
			density = metrics.density;
        }
	}

	/**
	 * The cast truncates: 10 dp at density 2.75 gives 27 px, not 28.
	 */
	static int dpToPx(int dp) {
		return (int) (dp * DensityHelper.density);
	}

	static float getDensity() {
		return density;
	}

	final void refreshDensity() {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		density = metrics.density;
	}

}

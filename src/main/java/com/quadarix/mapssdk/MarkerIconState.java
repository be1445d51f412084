package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Icon state of a location marker: marker options, bitmaps, descriptor, size and anchor.
 */
final class MarkerIconState {

    //region Static Properties

    static Bitmap defaultBitmap;
    static MarkerIconState sharedInstance;

    //endregion

    //region Instance Properties

    MarkerOptions options;
    Bitmap bitmap;
    BitmapDescriptor descriptor;
    Bitmap overlayBitmap;
    int width;
    int height;
    float anchorX;
    float anchorY;

    int kind;

    //endregion


    //region Class methods

    /**
     * Returns a copy of the shared default state, creating the shared state from the placeholder bitmap on first use.
     */
    static @NonNull
    MarkerIconState getInstance() {
        // Built once on the first call. Every later call returns a new object, but that object
        // shares the options and bitmap references with the shared state.
        if (sharedInstance == null) {
            if (defaultBitmap == null) {
                loadDefaultBitmap();
            }

            sharedInstance = new MarkerIconState(1);
            sharedInstance.bitmap = defaultBitmap;
            // The shared state's size is the placeholder's size, the uniform icon size after the
            // scaling in loadDefaultBitmap.
            sharedInstance.width = sharedInstance.bitmap.getWidth();
            sharedInstance.height = sharedInstance.bitmap.getHeight();
        }

        return new MarkerIconState(sharedInstance);
    }

    static void loadDefaultBitmap() {
        // The placeholder resource is scaled to a square of this many pixels, with filtering.
        int size = LocationDisplayRule.getIconUniformSizeInPixels();
        defaultBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(QuadaRix.getSdkHelper().resources, R.drawable.misdk_ph_tr), size, size, true);
    }

    //endregion

    //region Instantiation

    MarkerIconState(int iconKind) {
        this.kind = iconKind;
        // The anchor defaults to the centre of the icon on both axes.
        this.anchorX = 0.5f;
        this.anchorY = 0.5f;
    }

    /**
     * Copies the given state and creates a bitmap descriptor from its bitmap.
     */
    private MarkerIconState(@NonNull MarkerIconState model) {
        this.options = model.options;
        this.bitmap = model.bitmap;
        this.overlayBitmap = model.overlayBitmap;
        this.width = model.width;
        this.height = model.height;
        this.anchorX = model.anchorX;
        this.anchorY = model.anchorY;
        // Each copy gets a new descriptor built from the bitmap. The copy always has kind 1,
        // whatever the model's kind is.
        this.descriptor = BitmapDescriptorFactory.fromBitmap(model.bitmap);
        this.kind = 1;
    }

    //endregion

}

/*
 * Loads a location's icon asynchronously from the URL in its display rule, sized in pixels by the
 * screen density, and applies the result when the image provider calls back. resolveAdvancedIcon
 * builds a request holding the location id and pixel size and starts the load. onIconLoaded then
 * looks the location up again and either stores the bitmap and asks the controller to redraw, or
 * removes the display rule and clears flag bits. The static resolve path does not go through the
 * lazily built singleton.
 */
package com.quadarix.mapssdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.List;

final class AdvancedIconResolver
{
    final static String TAG = "av";

    @DrawableRes
    final static int errorIconRes = R.drawable.misdk_ic_error_24dp;

    private List<String> pendingLocationIds = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private static volatile AdvancedIconResolver instance = null;

    private AdvancedIconResolver(){}

    @NonNull
    public static AdvancedIconResolver getInstance() {
        if(instance == null) {
            synchronized (AdvancedIconResolver.class) {
                if (instance == null) {
                    instance = new AdvancedIconResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once a load has been handed to the image provider, and false without loading
     * when the location, its display rule or the rule's image size is missing. The result arrives
     * later through onIconLoaded.
     */
    static boolean resolveAdvancedIcon(@Nullable MPLocation location, @Nullable MapLocationController controller) {
        if (location == null) {
            if (dbglog.isDeveloperMode()) {
                dbglog.LogI(TAG, "resolveLocationAdvancedIcon location is null : returning false");
            }
            return false;
        }

        DisplayRule displayRule = location.displayData.displayRule;
        if (displayRule == null) {
            return false;
        }

        String locationId = location.getId();

        RuleIconRequest request = new RuleIconRequest(locationId);

        ImageSize imageSize = displayRule.imageSize;
        if (imageSize == null) {
            return false;
        }
        // Converts the rule's size to pixels and rounds each side: 20 by 20 at density 2.625 gives
        // 52.5, which Math.round turns into 53 by 53. These sizes travel with the request into
        // setIconBitmap.
        float density = DensityHelper.getDensity();
        int width = Math.round(imageSize.width * density);
        int height = Math.round(imageSize.height * density);

        request.width = width;
        request.height = height;

        // Size parameters are appended to the icon URL, with CONTAIN fitting, only when the flag
        // bit with value 2 is set.
        boolean useTiles = (location.displayFlags & 2) != 0;

        String url = displayRule.icon;

        if(useTiles) {
            url = Utils.appendSizeParams(url, height, width, Utils.FitMode.CONTAIN);
        }

        // A missing URL becomes an empty string, so the provider always receives a non-null value
        // and reports through the callback.
        if (url == null) {
            url = "";
        }

        QuadaRix.getImageProvider().loadImageAsync(url, (bitmap, error) -> onIconLoaded(request, controller, bitmap, error));

        return true;
    }

    private static void onIconLoaded(RuleIconRequest request, MapLocationController controller, Bitmap bitmap, MIError miError) {
        if(null == request) {
            return;
        }
        // The location is looked up again by the name stored in the request rather than captured.
        // A callback that arrives after the locations were replaced therefore finds nothing and
        // stops.
        MPLocation location = QuadaRix.getLocationById(request.ruleName);

        if (null == location) {
            // Could happen if locations were updated in the meantime
            return;
        }

        if (bitmap == null) {
            int sizeInPx = LocationDisplayRule.getIconUniformSizeInPixels();

            // In developer mode, show an error icon instead
            if (dbglog.isDeveloperMode()) {
                bitmap = MarkerIcons.createIconBitmap(errorIconRes, 0, sizeInPx, sizeInPx, true);
            }
        }

        // With a bitmap, the icon is stored at the requested pixel size and a redraw is requested
        // if a controller was given. Without one, the rule is set to null, so a later
        // resolveAdvancedIcon on this location returns false at the missing-rule check.
        if (bitmap != null) {
            location.setIconBitmap(bitmap, request.width, request.height);
            if (controller != null) {
                controller.requestUpdate(256);
            }
        } else {
            // Clear the displayrule, since error occurred when loading it.
            location.displayData.displayRule = null;
            location.clearCustomFlags(1);
            location.loadFlags &= ~0x10;
            location.displayFlags &= ~0x17;
            LocationView view = location.locationView;
            if (view != null) {
                view.propertyFlags &= ~0x60;
            }
        }
    }
}

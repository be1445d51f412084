/*
 * Builds map marker icons from a LocationDisplayRule, optionally overridden by a location's own
 * display rule and MPIconInfo. buildLabelMarker resolves visibility, icon source, size, anchor and
 * label text, then returns a MarkerIconState of kind 0 (label with icon), 1 (icon only) or 2
 * (label only), or null. applyToMarker and buildMarkerOptions turn that kind into anchors on a
 * marker. Icon pixels come either from scaleBitmap, for ready bitmaps, or from createIconBitmap,
 * which inflates drawable resources through QuadaRix.getContext(). Static fields hold process-wide
 * label settings exposed through plain getters and setters.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.util.regex.Matcher;

/**
 * Internal helper class providing down-sizing of large bitmaps, creation of bitmap icons, and
 * resolving map marker icons based on a {@link LocationDisplayRule}
 *
 */
final class MarkerIcons {

    /**
     * Labels count as enabled until setLabelEnabled is called.
     */
    private static boolean labelEnabled = true;
    static final String TAG = "f";
    private static Typeface typeface;
    /**
     * Stays 0 until setLabelColor is called.
     */
    private static int labelColor;

    /**
     * Creates a bitmap descriptor with the specificed rule.
     * See: {@link #createIconBitmap(int, int, int, int, boolean)} for more details.
     *
     * @param locationDisplayRule Rule to base the bitmap descriptor on.
     * @param context             Context to find the resource in.
     * @return A bitmap descriptor created form a drawable resource.
     */
    @Nullable
    static BitmapDescriptor createIconDescriptor(@NonNull LocationDisplayRule locationDisplayRule, @Nullable Context context) {
        // The context argument only decides whether anything is built; createIconBitmap resolves
        // the drawable through QuadaRix.getContext().
        BitmapDescriptor descriptor = null;
        if (context != null) {
            // determine icon size, falling back to the uniform icon size when none is set
            int iconWidth = locationDisplayRule.getIconWidth();
            int iconHeight = locationDisplayRule.getIconHeight();

            // The uniform size applies only when both sizes are 0. A rule with one size set uses
            // that size for both, keeping proportions.
            boolean keepAspectRatio = (iconWidth == 0 || iconHeight == 0);

            if (keepAspectRatio) {
                int setSize = Math.max(iconWidth, iconHeight);
                // Example: width 0 and height 48 give 48x48; both 0 give the uniform size on both
                // axes.
                iconWidth = setSize > 0 ? setSize : LocationDisplayRule.getIconUniformSizeInPixels();
                iconHeight = iconWidth;
            }

            int iconResourceId = locationDisplayRule.getIconResourceId();
            int iconTintColor = locationDisplayRule.getIconTintColor();
            locationDisplayRule.isIconAVectorDrawable();

            descriptor = BitmapDescriptorFactory.fromBitmap(createIconBitmap(
                    iconResourceId,
                    iconTintColor,
                    iconWidth,
                    iconHeight,
                    keepAspectRatio)
            );
        }

        return descriptor;
    }

    static int getLabelColor() {
        return labelColor;
    }

    /**
     * Determines whether or not to enable labels. If it was never set, the default value is true.
     *
     * @return true if labels are enabled, false otherwise
     */
    static boolean isLabelEnabled() {
        return labelEnabled;
    }

    static void setCacheSize(int cacheSize) {
        LabelBitmapFactory.initDimensions(cacheSize);
    }

    /**
     * Creates an icon bitmap.
     *
     * @param resourceId       Drawable resource id.
     * @param tintColor        Color to be applied to the drawable resource.
     * @param width            Icon width.
     * @param height           Icon height.
     * @param keepProportional If true the icon will be kept proportional and using the smaller of the sizes.
     * @return An icon bitmap created form a drawable resource.
     */
    @Nullable
    static Bitmap createIconBitmap(@DrawableRes int resourceId, @ColorInt final int tintColor, @IntRange(from = 0) int width, @IntRange(from = 0) int height, boolean keepProportional) {

        // Returns null when QuadaRix has no context or the resource yields no drawable.
        Bitmap bitmap = null;
        Context context = QuadaRix.getContext();

        if (context != null) {

            // Resources.getDrawable throws Resources.NotFoundException for an id that does not
            // exist, including 0.
            final Drawable iconDrawable = context.getResources().getDrawable(resourceId, context.getTheme());

            if (iconDrawable != null) {

                // A tint of 0 means no tint is applied.
                if (tintColor != 0) {
                    DrawableCompat.setTint(iconDrawable, tintColor);
                }

                if (keepProportional) {
                    int iw = iconDrawable.getIntrinsicWidth();
                    int ih = iconDrawable.getIntrinsicHeight();

                    // The axis whose requested size grows least over the intrinsic size stays
                    // fixed, and the other axis follows the intrinsic aspect ratio. Example: a
                    // 48x48 request for a 24x12 drawable gives halfDiffX 12 and halfDiffY 18, so
                    // height = 48 * 12/24 = 24 and the result is 48x24.
                    final int halfDiffX = (width - iw) >> 1;
                    final int halfDiffY = (height - ih) >> 1;

                    if (halfDiffX < halfDiffY) {
                        float rh = ih / (iw * 1f);
                        height = (int) (width * rh);
                    } else {
                        float rw = iw / (ih * 1f);
                        width = (int) (height * rw);
                    }
                }

                // Both sizes must be positive here, as Bitmap.createBitmap throws for a zero width
                // or height.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);

                // Bounds span the whole canvas, so the drawable is stretched to the computed size.
                iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                iconDrawable.draw(canvas);
            }
        }

        return bitmap;
    }

    @Nullable
    static MarkerIconState buildLabelMarker(
            @NonNull LocationDisplayRule rule,
            @Nullable MPLocation location,
            @Nullable String name,
            @Nullable String roomId,
            boolean checkCloneVisibilityStateViaLocationRule) {

        // Icon and label visibility start from the rule; a per-location display rule may override
        // both below.
        boolean visible = true,
                iconVisible = rule.hasIconOverride(),
                labelVisible = rule.isShowLabel();

        boolean hasMPIconInfo = false;

        boolean iconTurnedOff = false;

        boolean isIconADrawable = false,
                hasVectorDrawableRef = false;

        int iconResourceId = 0,
                iconTintColor = 0,
                iconWidth = 0,
                iconHeight = 0;

        float iconAnchorU = 0.5f,
                iconAnchorV = 0.5f;

        Bitmap icon = null;

        // The location's own display rule is used only when a location is given, the clone flag is
        // false and the location reports a display-rule source.
        if (location != null && !checkCloneVisibilityStateViaLocationRule && location.hasDisplayRuleSource()) {
            DisplayRule displayRule = location.displayData.displayRule;

            if (displayRule != null) {
                // An unset visible flag counts as visible, and a hidden location switches off both
                // icon and label.
                visible = displayRule.visible == null || displayRule.visible;
                if (visible) {
                    iconVisible = displayRule.iconVisible != null
                            ? displayRule.iconVisible
                            : (iconVisible || true);
                    labelVisible = displayRule.labelVisible != null
                            ? displayRule.labelVisible
                            : labelVisible;
                } else {
                    iconVisible = false;
                    labelVisible = false;
                }
                // Kept separately because a drawable icon ignores iconVisible further down and is
                // suppressed only through this flag.
                iconTurnedOff = !iconVisible;

                // Cloned location instances never show a label, even if their display rule asks
                // for one.
                if (location.isInstanceCloned()) {
                    labelVisible = false;
                }
            }
        }

        // The same clone flag also disables the per-location icon info.
        final MPIconInfo mpIconInfo = location != null && !checkCloneVisibilityStateViaLocationRule
                ? location.iconInfo
                : null;

        // Non-empty icon info replaces every icon field of the rule. Its tint applies only to
        // drawable or vector icons with FLAG_TINT; otherwise the tint stays 0, which means
        // none.
        if (mpIconInfo != null && !mpIconInfo.isEmpty()) {
            hasMPIconInfo = true;

            // Drawable-type icons leave icon null, so they are later built from iconResourceId
            // rather than scaled from a bitmap.
            isIconADrawable = mpIconInfo.hasFlag(MPIconInfo.FLAG_BITMAP_DRAWABLE | MPIconInfo.FLAG_VECTOR_DRAWABLE);

            iconResourceId = mpIconInfo.resourceId;
            hasVectorDrawableRef = mpIconInfo.hasFlag(MPIconInfo.FLAG_VECTOR_DRAWABLE);

            if (!isIconADrawable) {
                icon = mpIconInfo.bitmap;
            }

            iconWidth = mpIconInfo.width;
            iconHeight = mpIconInfo.height;

            iconAnchorU = mpIconInfo.anchorU;
            iconAnchorV = mpIconInfo.anchorV;

            if ((isIconADrawable || hasVectorDrawableRef) && mpIconInfo.hasFlag(MPIconInfo.FLAG_TINT)) {
                iconTintColor = mpIconInfo.tintColor;
            }
        }

        // Without usable icon info, every icon field comes from the rule instead.
        if (!hasMPIconInfo) {
            isIconADrawable = rule.isIconADrawable();

            iconResourceId = rule.getIconResourceId();
            hasVectorDrawableRef = rule.isIconAVectorDrawable();

            if (!isIconADrawable) {
                icon = rule.getIcon();
            }

            iconWidth = rule.getIconWidth();
            iconHeight = rule.getIconHeight();

            iconAnchorU = rule.getIconAnchorU();
            iconAnchorV = rule.getIconAnchorV();

            iconTintColor = rule.getIconTintColor();
        }

        // A drawable icon counts as visible unless the display rule turned icons off. A bitmap
        // icon needs both the flag and a bitmap.
        iconVisible = (iconVisible && icon != null) || (isIconADrawable && !iconTurnedOff);

        String labelText = null;

        if (labelVisible) {
            // The rule's label is a template in which the name and room-id tokens are replaced; a
            // null name or room id becomes an empty string.
            labelText = rule.getPoiTypeDisplayRuleLabel();

            if (labelText != null) {
                // quoteReplacement keeps any '$' or '\' in the name literal instead of being read
                // as group references.
                labelText = RegexPatterns.nameTokenPattern.matcher(labelText).replaceAll(Matcher.quoteReplacement(name != null ? name : ""));
                labelText = RegexPatterns.roomIdTokenPattern.matcher(labelText).replaceAll(Matcher.quoteReplacement(roomId != null ? roomId : ""));

                // optional config based trimming:
                int quota = rule.getLabelMaxCharLength();

                // A rule limit of 0 means unset and falls back to the global value from
                // getRuntimeFlags; a limit of 0 or less there leaves the label untouched.
                if (quota == 0) {
                    quota = LocationDisplayRule.getRuntimeFlags();
                }

                // Only a label longer than quota characters gets the ellipsis: with quota 5,
                // "Hallo" stays "Hallo" and "Room 1A" becomes "Room …".
                if (quota > 0 && quota < labelText.length()) {
                    String ellipsis = "\u2026";
                    labelText = labelText.substring(0, quota) + ellipsis;
                }

                // A template that resolves to an empty string, such as a bare name token with a
                // null name, hides the label.
                labelVisible = !labelText.isEmpty();
            } else {
                labelVisible = false;
            }
        }

        // Kind 0 draws the label bitmap with the icon passed into LabelBitmapFactory; the icon's
        // own bitmap is kept as overlayBitmap.
        if (iconVisible && labelVisible) {
            Bitmap iconBitmap = null;

            if (icon != null) {
                boolean keepProportions = (iconWidth == 0 || iconHeight == 0);

                if (keepProportions) {
                    int setSize = Math.max(iconWidth, iconHeight);
                    iconWidth = setSize > 0 ? setSize : LocationDisplayRule.getIconUniformSizeInPixels();
                    iconHeight = iconWidth;
                }

                iconBitmap = scaleBitmap(icon, icon.getWidth(), icon.getHeight(), iconWidth, iconHeight, keepProportions);
            } else {
                // Drawable icons go through createBitmapForLocation, which resolves the icon
                // source again with the same inputs; a null result yields a label without an icon.
                iconBitmap = createBitmapForLocation(rule, location, checkCloneVisibilityStateViaLocationRule);
            }

            Bitmap labelBitmap = LabelBitmapFactory.createLabelBitmap(labelText, iconBitmap, rule.getLabelMaxWidth());

            int labelW = labelBitmap.getWidth();
            int labelH = labelBitmap.getHeight();
            int rW = iconBitmap != null ? iconBitmap.getWidth() : 0;

            // The icon's horizontal anchor is converted into a fraction of the label bitmap width.
            // Example: icon 40 px wide, anchorU 0.5 and label 200 px wide give 40 * 0.5 / 200 =
            // 0.1; without an icon the anchor is centred.
            float iau = iconBitmap != null ? rW * iconAnchorU / labelW : 0.5f;

            // 0: label and icon marker
            MarkerIconState state = new MarkerIconState(0);

            state.bitmap = labelBitmap;
            state.overlayBitmap = iconBitmap;
            state.descriptor = BitmapDescriptorFactory.fromBitmap(labelBitmap);
            state.width = labelW;
            state.height = labelH;
            state.anchorX = iau;
            state.anchorY = iconAnchorV;

            return state;
        }
        // Reached only without a visible label, because the combined case returned above.
        if (iconVisible) {
            if (icon != null) {
                boolean keepProportions = (iconWidth == 0 || iconHeight == 0);

                if (keepProportions) {
                    int setSize = Math.max(iconWidth, iconHeight);
                    iconWidth = setSize > 0 ? setSize : LocationDisplayRule.getIconUniformSizeInPixels();
                    iconHeight = iconWidth;
                }

                Bitmap iconBitmap = scaleBitmap(icon, icon.getWidth(), icon.getHeight(), iconWidth, iconHeight, keepProportions);

                // 1: icon only marker
                MarkerIconState state = new MarkerIconState(1);

                state.overlayBitmap = iconBitmap;
                state.bitmap = iconBitmap;
                state.descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
                state.width = iconBitmap.getWidth();
                state.height = iconBitmap.getHeight();
                state.anchorX = iconAnchorU;
                state.anchorY = iconAnchorV;

                return state;
            } else {
                boolean keepProportional = (iconWidth == 0 || iconHeight == 0);

                if (keepProportional) {
                    int setSize = Math.max(iconWidth, iconHeight);
                    iconWidth = setSize > 0 ? setSize : LocationDisplayRule.getIconUniformSizeInPixels();
                    iconHeight = iconWidth;
                }

                Bitmap iconBitmap = createIconBitmap(iconResourceId, iconTintColor, iconWidth, iconHeight, keepProportional);

                // If the drawable cannot be built, control falls through to return null, since the
                // label-only branch is an else of this one.
                if (iconBitmap != null) {
                    // 1: icon only marker
                    MarkerIconState state = new MarkerIconState(1);

                    state.overlayBitmap = iconBitmap;
                    state.bitmap = iconBitmap;
                    state.descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
                    state.width = iconBitmap.getWidth();
                    state.height = iconBitmap.getHeight();
                    state.anchorX = iconAnchorU;
                    state.anchorY = iconAnchorV;

                    return state;
                }
            }
        } else if (labelVisible) {
            // Label-only markers are always anchored at their centre and carry no overlay bitmap.
            Bitmap labelBitmap = LabelBitmapFactory.createLabelBitmap(labelText, null, rule.getLabelMaxWidth());

            // 2: label only marker
            MarkerIconState state = new MarkerIconState(2);

            state.bitmap = labelBitmap;
            state.overlayBitmap = null;
            state.descriptor = BitmapDescriptorFactory.fromBitmap(labelBitmap);
            state.width = labelBitmap.getWidth();
            state.height = labelBitmap.getHeight();
            state.anchorX = 0.5f;
            state.anchorY = 0.5f;

            return state;
        }

        // Null means nothing is to be shown: both parts are hidden, or a drawable-only icon could
        // not be built.
        return null;
    }

    @MainThread
    static void applyToMarker(@NonNull Marker mapMarker, @NonNull MarkerIconState mapMarkerState) {
        // The icon is always replaced; only kinds 0, 1 and 2 also set anchors, and any other kind
        // keeps the marker's previous anchors.
        mapMarker.setIcon(mapMarkerState.descriptor);

        switch (mapMarkerState.kind) {
            // label and icon / icon only
            case 0:
            case 1: {
                mapMarker.setAnchor(mapMarkerState.anchorX, mapMarkerState.anchorY);
                // The info window sits at the top edge (v = 0) above the icon's horizontal anchor.
                mapMarker.setInfoWindowAnchor(mapMarkerState.anchorX, 0f);
                break;
            }
            // label only
            case 2: {
                mapMarker.setAnchor(0.5f, 0.5f);
                mapMarker.setInfoWindowAnchor(0.5f, 0f);
                break;
            }
        }
    }

    @NonNull
    static MarkerOptions buildMarkerOptions(@NonNull MarkerIconState mapMarkerState, @NonNull MPLocation location) {
        // Only the anchors come from mapMarkerState; the icon descriptor is taken from
        // location.locationView.label. Without a view or label, empty default options without a
        // position are returned.
        LocationView locationView = location.locationView;

        if (locationView == null) {
            return new MarkerOptions();
        }
        if (locationView.label == null) {
            return new MarkerOptions();
        }
        MarkerOptions options = new MarkerOptions()
                .icon(locationView.label.descriptor)
                .position(location.getLatLng())
                .title(location.getName())
                .visible(false);

        switch (mapMarkerState.kind) {
            // label and icon / icon only
            case 0:
            case 1: {
                options.anchor(mapMarkerState.anchorX, mapMarkerState.anchorY)
                        .infoWindowAnchor(mapMarkerState.anchorX, 0f);
                break;
            }
            // label only
            case 2: {
                options.anchor(0.5f, 0.5f);
                options.infoWindowAnchor(0.5f, 0f);
                break;
            }
        }
        return options;
    }

    /**
     * Scales a bitmap to fit the given dimensions.
     *
     * @param originalBitmap   Imput bitmap.
     * @param oldWidth         Bitmap original width.
     * @param oldHeight        Bitmap original height.
     * @param targetWidth      Bitmap target width.
     * @param targetHeight     Bitmap target height.
     * @param keepProportional If true the icon will be kept proportional and using the smaller of the sizes.
     * @return Resized bitmap.
     */
    @NonNull
    static Bitmap scaleBitmap(@NonNull Bitmap originalBitmap, int oldWidth, int oldHeight, int targetWidth, int targetHeight, boolean keepProportional) {

        // Scaling is skipped when both sizes are within 2 px of the target. Example: 50x50 toward
        // 48x49 gives dw = -2 and dh = -1, so the original bitmap is returned unchanged.
        int dw = targetWidth - oldWidth;
        int dh = targetHeight - oldHeight;

        boolean eligibleForScale = ((dw > 2 || dw < -2) || (dh > 2 || dh < -2));

        if (eligibleForScale && !(targetWidth == oldWidth && targetHeight == oldHeight)) {

            // The axis with the smaller (more negative) half difference is kept, and the other
            // follows the source aspect; equal half differences use the target unchanged. Example:
            // 100x50 toward 48x48 gives -26 versus -1, so height = 48 * 0.5 = 24 and the result is
            // 48x24.
            if (keepProportional) {
                final int halfDiffX = dw >> 1;
                final int halfDiffY = dh >> 1;

                if (halfDiffX != halfDiffY) {
                    if (halfDiffX < halfDiffY) {
                        float rh = oldHeight / (oldWidth * 1f);
                        targetHeight = (int) (targetWidth * rh);
                    } else {
                        float rw = oldWidth / (oldHeight * 1f);
                        targetWidth = (int) (targetHeight * rw);
                    }
                }
            }

            // createScaledBitmap with filtering smooths the result; the caller receives the scaled
            // bitmap in place of the original.
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
        }

        return originalBitmap;
    }

    static void setTypeface(Typeface typeface) {
        MarkerIcons.typeface = typeface;
    }

    static Typeface getTypeface() {
        return MarkerIcons.typeface;
    }

    static void setLabelColor(int color) {
        MarkerIcons.labelColor = color;
    }

    static void setLabelEnabled(boolean mLabelsEnabled) {
        MarkerIcons.labelEnabled = mLabelsEnabled;
    }

    @Nullable
    static Bitmap decodeStream(@NonNull InputStream stream, @NonNull String scaleParam) {
        RegexPatterns.scaleParamPattern.matcher(scaleParam).matches();

        // The stream is decoded with default options; BitmapFactory returns null when the data
        // cannot be decoded.
        return BitmapFactory.decodeStream(stream);
    }

    @Nullable
    static Bitmap createBitmapForLocation(@NonNull LocationDisplayRule rule, @Nullable MPLocation location, boolean checkCloneVisibilityStateViaLocationRule) {
        // Resolves the icon source as buildLabelMarker does, preferring non-empty per-location
        // icon info over the rule, but ignores visibility and applies the uniform-size fallback
        // before building. Returns null when a drawable cannot be built.
        boolean mpIconExists = false;

        boolean isIconADrawable = false,
                hasVectorDrawableRef = false;

        int iconResourceId = 0,
                iconTintColor = 0,
                iconWidth = 0,
                iconHeight = 0;

        // whether the size fell back to the uniform size, in which case proportions are kept
        boolean keepAspectRatio = false;

        Bitmap icon = null;

        final MPIconInfo mpIconInfo = location != null && !checkCloneVisibilityStateViaLocationRule
                ? location.iconInfo
                : null;

        if (mpIconInfo != null && !mpIconInfo.isEmpty()) {
            mpIconExists = true;

            isIconADrawable = mpIconInfo.hasFlag(MPIconInfo.FLAG_BITMAP_DRAWABLE | MPIconInfo.FLAG_VECTOR_DRAWABLE);

            iconResourceId = mpIconInfo.resourceId;
            hasVectorDrawableRef = mpIconInfo.hasFlag(MPIconInfo.FLAG_VECTOR_DRAWABLE);

            if (!isIconADrawable) {
                icon = mpIconInfo.bitmap;
            }

            iconWidth = mpIconInfo.width;
            iconHeight = mpIconInfo.height;

            keepAspectRatio = (iconWidth == 0 || iconHeight == 0);

            if (keepAspectRatio) {
                int setSize = Math.max(iconWidth, iconHeight);
                iconWidth = setSize > 0 ? setSize : LocationDisplayRule.getIconUniformSizeInPixels();
                iconHeight = iconWidth;
            }

            if ((isIconADrawable || hasVectorDrawableRef) && mpIconInfo.hasFlag(MPIconInfo.FLAG_TINT)) {
                iconTintColor = mpIconInfo.tintColor;
            }
        }

        if (!mpIconExists) {
            isIconADrawable = rule.isIconADrawable();

            iconResourceId = rule.getIconResourceId();
            hasVectorDrawableRef = rule.isIconAVectorDrawable();

            if (!isIconADrawable) {
                icon = rule.getIcon();
            }

            iconWidth = rule.getIconWidth();
            iconHeight = rule.getIconHeight();

            keepAspectRatio = (iconWidth == 0 || iconHeight == 0);

            if (keepAspectRatio) {
                int setSize = Math.max(iconWidth, iconHeight);
                iconWidth = setSize > 0 ? setSize : LocationDisplayRule.getIconUniformSizeInPixels();
                iconHeight = iconWidth;
            }

            iconTintColor = rule.getIconTintColor();
        }

        Bitmap iconBitmap = null;

        // A ready bitmap is scaled; otherwise the resource id is inflated, and the same
        // keepAspectRatio decision is passed to both paths.
        if (icon != null) {
            iconBitmap = scaleBitmap(icon, icon.getWidth(), icon.getHeight(), iconWidth, iconHeight, keepAspectRatio);
        } else {
            iconBitmap = createIconBitmap(iconResourceId, iconTintColor, iconWidth, iconHeight, keepAspectRatio);
        }

        return iconBitmap;
    }
}

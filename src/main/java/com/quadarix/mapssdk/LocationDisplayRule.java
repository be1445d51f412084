package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.QuadaRixException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A LocationDisplayRule instance controls various aspects of the way a Location is displayed in the Map.
 *
 * <ul>
 * <li> The Rule specifies at what zoom levels the said Location is visible.</li>
 * <li> Customize the label and its display parameters.</li>
 * <li> Set a custom icon for the Location.</li>
 * <li> Assign a polygon display rule.</li>
 * </ul>
 */
public final class LocationDisplayRule {

    static final String TAG = LocationDisplayRule.class.getSimpleName();

    /** Default uniform icon size, in dp, used for icons that provide no size.
     */
    public static final int DEFAULT_ICON_UNIFORM_SIZE_IN_DP = 20;
    /** Location icon default horizontal anchor position.
     * @see Builder#setIconAnchor(float, float)
     */
    public static final float DEFAULT_MARKER_ICON_ANCHOR_U = 0.5f;
    /** Location icon default vertical anchor position.
     * @see Builder#setIconAnchor(float, float)
     */
    public static final float DEFAULT_MARKER_ICON_ANCHOR_V = 0.5f;
    /** Default label max character length.
     */
    public static final int DEFAULT_MARKER_LABEL_LENGTH_NO_CAP = 0;
    /** Default label max width in pixels.
     */
    public static final int DEFAULT_MARKER_LABEL_MAX_WIDTH = 0;
    /** Default minimum Location visibility zoom level.
     */
    public static final float DEFAULT_MIN_ZOOM = 0.0f;
    /** Default maximum Location visibility zoom level.
     */
    public static final float DEFAULT_MAX_ZOOM = 21.0f;
    /** Default Location icon scale value.
     */
    public static final float DEFAULT_ICON_SCALE = 1.0f;
    /**
     * Default location display rule label
     */
    @NonNull
    public static final String DEFAULT_POI_LABEL_TEMPLATE = "{{name}}";

    // Runtime state flags kept in the rule's flags
    private static final int FLAG_VISIBLE = (1 << 1);
    /**
     * These bits live in a rule's flags field, while the builder-property bits below live in
     * Builder.debugFlagsSet. The two groups are never stored in the same int, so equal values such
     * as FLAG_VISIBLE and FLAG_ICON_SET do not clash.
     */
    private static final int FLAG_SHOW_LABEL = (1 << 2);
    private static final int FLAG_SHOW_ICON = (1 << 3);
    private static final int FLAG_USE_ICON_PROVIDED_SIZE = (1 << 11);
    // Also used by the Builder to report "Icon size already set"
    private static final int FLAG_ICON_SIZE = (1 << 12);

    // Builder properties that have already been set (checked in developer mode only)
    private static final int FLAG_ICON_SET = (1 << 1);
    /**
     * Values for debugFlagsSet only. Each must be a distinct single bit, because checkFlagUnset
     * tests by mask and throwAlreadySet switches on the exact value.
     */
    private static final int FLAG_LABEL_SET = (1 << 2);
    private static final int FLAG_VISIBILITY_SET = (1 << 4);
    private static final int FLAG_ZOOM_ON = (1 << 5);
    private static final int FLAG_ZOOM_OFF = (1 << 6);
    private static final int FLAG_MAX_LABEL_LENGTH = (1 << 7);
    private static final int FLAG_LABEL_ELLIPSIS = (1 << 8);
    private static final int FLAG_LABEL_ZOOM_FROM = (1 << 9);
    private static final int FLAG_LABEL_ZOOM_TO = (1 << 10);
    private static final int FLAG_ICON_TINT_COLOR = (1 << 11);
    private static final int FLAG_ICON_SCALE = (1 << 13);
    private static final int FLAG_ICON_ANCHOR = (1 << 14);
    private static final int FLAG_CLUSTERING_ID = (1 << 15);
    private static final int FLAG_DISPLAY_RANK = (1 << 16);

    @Retention(RetentionPolicy.SOURCE)
    @interface RuntimeFlags {
    }

    /**
     * -1 means the size has not been computed yet. getIconUniformSizeInPixels fills it in from
     * DEFAULT_ICON_UNIFORM_SIZE_IN_DP on first use, so the dp-to-pixel conversion waits until it
     * is needed.
     */
    private static int iconUniformSizeInPx = -1;
    private static int runtimeFlags;

    /**
     * -1 means no cluster id. hasClusterId() treats any value of 0 or more as set.
     */
    int clusterId = -1;

    @NonNull
    String name = "";

    /**
     * Rules start visible. Builder.build() clears this bit when neither an icon nor a label ends
     * up shown.
     */
    int flags = FLAG_VISIBLE;

    float zoomLevelOn = DEFAULT_MIN_ZOOM;
    float zoomLevelOff = DEFAULT_MAX_ZOOM;

    @Nullable
    String iconUrl = null;

    @Nullable
    MPIconInfo iconInfo = null;

    /**
     * Holds the label template. It is null when a builder's label was set to null or blank text,
     * and in that case FLAG_SHOW_LABEL also stays off.
     */
    String poiTypeDisplayRuleLabel = DEFAULT_POI_LABEL_TEMPLATE;

    int labelMaxWidth;
    int labelMaxCharLength;

    int locationClusterId;
    int displayRank;

    @Nullable
    PolygonDisplayRule polygonDisplayRule;


    /**
     * Only the constructors call this, and only in developer mode. Outside developer mode, a rule
     * with zoomLevelOn above zoomLevelOff is built without any check.
     */
    private void validateZoomLevels() {
        dbglog.Assert(zoomLevelOn <= zoomLevelOff,
                "ZoomLevelOn can't be smaller than ZoomLevelOff: zOn=" + zoomLevelOn + ", zOff=" + zoomLevelOff);
    }

    final boolean isVisibleAtZoom(float zoom) {
        // Both zoom bounds are inclusive. With on 16 and off 21, zoom 16.0 and 21.0 are visible
        // and 15.9 is not. The visible bit must be set as well.
        return (((flags & FLAG_VISIBLE) != 0) &&
                (zoom >= zoomLevelOn) && (zoom <= zoomLevelOff));
    }

    final boolean hasIconTint() {
        // Reads FLAG_USE_ICON_PROVIDED_SIZE. build() sets that bit only in its icon-URL branch.
        return (flags & FLAG_USE_ICON_PROVIDED_SIZE) != 0;
    }

    final boolean hasIconOverride() {
        return (flags & FLAG_SHOW_ICON) != 0;
    }

    @NonNull
    final MPIconInfo getOrCreateIconInfo() {
        if (iconInfo == null) {
            iconInfo = new MPIconInfo();
        }
        return iconInfo;
    }

    final boolean hasClusterId() {
        return clusterId >= 0;
    }

    final boolean hasIconSizeOverride() {
        return (flags & FLAG_ICON_SIZE) != 0;
    }

    static int getRuntimeFlags() {
        return runtimeFlags;
    }

    /**
     * Changes runtime flags.
     *
     * @param newFlags Bitwise flags or'ed together to indicate explicitly unique behavior with respect to the standard rule behavior
     * @return True if the flags changed, false if nothing changed
     */
    synchronized static boolean setRuntimeFlags(@IntRange(from = 0) int newFlags) {
        // Returns false without writing when the value is unchanged, so callers can tell a real
        // change from a repeat.
        if (runtimeFlags == newFlags) {
            return false;
        }

        runtimeFlags = newFlags;
        return true;
    }

    /**
     * Returns the current uniform icon size in pixels, computing it from the default dp size on first use.
     *
     * @return Icon uniform size in pixels.
     */
    static int getIconUniformSizeInPixels() {
        // Computed only on the first call. A value stored earlier through
        // setIconUniformSizeInPixels is returned as is.
        if (iconUniformSizeInPx < 0) {
            iconUniformSizeInPx = DensityHelper.dpToPx(DEFAULT_ICON_UNIFORM_SIZE_IN_DP);
        }
        return iconUniformSizeInPx;
    }

    /**
     * Set the icon uniform size in device independent pixels. A size that converts to 0 or fewer pixels
     * restores the default size.
     *
     * @param sizeInDp New uniform size for icons providing no size / dimensions, in Dps.
     * @return True if the value has been changed, false if the new value == old value.
     */
    static synchronized boolean setIconUniformSizeInPixels(@IntRange(from = 0) int sizeInDp) {
        // The comparison uses the converted pixel value, so two dp sizes that convert to the same
        // pixel count are reported as no change.
        final int newSizeInPx = DensityHelper.dpToPx(sizeInDp);

        if (iconUniformSizeInPx == newSizeInPx) {
            return false;
        }

        // A converted size of 0 or less falls back to the default, so passing a size that converts
        // to 0 pixels restores DEFAULT_ICON_UNIFORM_SIZE_IN_DP.
        iconUniformSizeInPx = (newSizeInPx <= 0)
                ? DensityHelper.dpToPx(DEFAULT_ICON_UNIFORM_SIZE_IN_DP)
                : newSizeInPx;

        return true;
    }

    /**
     * The Builder class offers the means of constructing a valid LocationDisplayRules.
     *
     * <p>
     * In developer mode, setting the same property twice throws a QuadaRixException.
     *</p>
     * @see LocationDisplayRule
     */
    public static final class Builder {
        static final String TAG = Builder.class.getSimpleName();

        @NonNull
        String name = "";
        float zoomLevelOn = DEFAULT_MIN_ZOOM;
        float zoomLevelOff = DEFAULT_MAX_ZOOM;
        @Nullable
        MPIconInfo iconInfo = null;
        @Nullable
        String iconUrl = null;
        /**
         * Builder flags use the runtime bit group and are handed to the rule unchanged. build()
         * recomputes FLAG_SHOW_ICON and FLAG_SHOW_LABEL and may clear FLAG_VISIBLE.
         */
        int flags = FLAG_VISIBLE;

        // Label related
        String label = DEFAULT_POI_LABEL_TEMPLATE;
        int labelMaxWidth;
        int labelMaxCharLength;

        boolean copiedFromRule = false;

        // When null, the label / icon is shown if one is available.
        @Nullable
        Boolean showLabel;
        /**
         * build() reads this only when an icon URL is set. An icon coming from icon info is shown
         * whatever this holds.
         */
        @Nullable
        Boolean showIcon;

        boolean labelEllipsis;
        @Nullable
        TextUtils.TruncateAt ellipsize;

        PolygonDisplayRule polygonDisplayRule;
        int locationClusterId;
        int displayRank;

        @NonNull
        private MPIconInfo getOrCreateIconInfo() {
            if (iconInfo == null) {
                iconInfo = new MPIconInfo();
            }
            return iconInfo;
        }

        void addFlags(int extraFlags) {
            this.flags |= extraFlags;
        }

        final void removeFlags(int removeFlags) {
            this.flags &= ~removeFlags;
        }

        /* Once a particular property is set, block overriding it with another (developer mode only)
          @param flag int A previously set flag that we wish to check/block being set by the caller
          @throws QuadaRixException In case the flag is set, this method throws an exception
         */
        final void checkFlagUnset(int flag) {
            // Repeated properties are rejected only in developer mode; otherwise the latest value
            // wins. Setters assign their field before calling this, so when it throws, the builder
            // already holds the new value.
            if (dbglog.isDeveloperMode()) {
                if ((debugFlagsSet & flag) != 0) {
                    throwAlreadySet(flag);
                    return;
                }
                debugFlagsSet |= flag;
            }
        }

        /**
         * Always throws. The message names the property, or says "Unknown flag" for any value not
         * listed.
         */
        private static void throwAlreadySet(int flag) {
            final StringBuilder sbk = new StringBuilder();
            switch (flag) {
                case FLAG_MAX_LABEL_LENGTH:
                    sbk.append("Max label char length already set");
                    break;
                case FLAG_LABEL_SET:
                    sbk.append("Label already set");
                    break;
                case FLAG_VISIBILITY_SET:
                    sbk.append("Visibility already set");
                    break;
                case FLAG_ICON_SET:
                    sbk.append("Icon already set");
                    break;
                case FLAG_ZOOM_ON:
                    sbk.append("Zoom On already set");
                    break;
                case FLAG_ZOOM_OFF:
                    sbk.append("Zoom Off already set");
                    break;
                case FLAG_LABEL_ELLIPSIS:
                    sbk.append("Label ellipsis already set");
                    break;
                case FLAG_LABEL_ZOOM_FROM:
                    sbk.append("Label zoom from already set");
                    break;
                case FLAG_LABEL_ZOOM_TO:
                    sbk.append("Label zoom to already set");
                    break;
                case FLAG_ICON_TINT_COLOR:
                    sbk.append("Tint color already set");
                    break;
                case FLAG_ICON_SIZE:
                    sbk.append("Icon size already set");
                    break;
                case FLAG_ICON_SCALE:
                    sbk.append("Icon scale already set");
                    break;
                case FLAG_ICON_ANCHOR:
                    sbk.append("Icon anchor already set");
                    break;
                case FLAG_CLUSTERING_ID:
                    sbk.append("Clustering id already set");
                    break;
                case FLAG_DISPLAY_RANK:
                    sbk.append("Display rank id alreay set");
                    break;
                default:
                    sbk.append("Unknown flag");
                    break;
            }
            throw new QuadaRixException(dbglog.GENERAL_TAG + TAG + " - " + sbk.toString());
        }

        /**
         * Holds the builder-property bits recorded by checkFlagUnset. It stays 0 outside developer
         * mode.
         */
        int debugFlagsSet;

        /**
         * This is the default constructor, building a default configuration rule set.
         */
        Builder() {
        }

        /**
         * Build a valid LocationDisplayRule using the provided properties.
         *
         * @return A newly build LocationDisplayRule item with the properties set in the process fo building.
         */
        @NonNull
        public final LocationDisplayRule build() {

            boolean hasIconURL = (iconUrl != null);
            // An icon info that exists but reports isEmpty() counts as no icon.
            boolean hasIconInfo = (iconInfo != null) && !iconInfo.isEmpty();
            // Cannot HAVE BOTH
            if (dbglog.isDeveloperMode() && hasIconURL && hasIconInfo) {
                dbglog.LogW(TAG, "ERROR: Multiple icons set");
            }
            // Cleared first because the flags may have been copied from an existing rule. The icon
            // bit is therefore always recomputed from this builder's own icon state.
            removeFlags(FLAG_SHOW_ICON);
            // An icon URL wins over icon info. The info's bitmap is replaced by the static default
            // bitmap, which is created on first need. The size flags are set even when the icon is
            // hidden.
            if (hasIconURL) {
                final boolean showIconFlag = (showIcon != null) ? showIcon : true;
                if (showIconFlag) {
                    final MPIconInfo info = getOrCreateIconInfo();
                    if (MarkerIconState.defaultBitmap == null) {
                        MarkerIconState.loadDefaultBitmap();
                    }
                    info.setBitmap(MarkerIconState.defaultBitmap);
                    addFlags(FLAG_SHOW_ICON | FLAG_USE_ICON_PROVIDED_SIZE | FLAG_ICON_SIZE);
                } else {
                    addFlags(FLAG_USE_ICON_PROVIDED_SIZE | FLAG_ICON_SIZE);
                }
            } else {
                // Without a URL, showIcon is never consulted: any non-empty icon info is shown.
                if (hasIconInfo) {
                    addFlags(FLAG_ICON_SIZE | FLAG_SHOW_ICON);
                }
            }

            // For label part
            removeFlags(FLAG_SHOW_LABEL);
            // label is null only after setLabel() received null or blank text. The default
            // template "{{name}}" therefore counts as label text and is shown unless
            // setShowLabel(false) was called.
            boolean hasLabelText = (label != null);
            if (hasLabelText) {
                final boolean showLabelFlag = (showLabel != null) ? showLabel : true;
                if (showLabelFlag) {
                    addFlags(FLAG_SHOW_LABEL);
                }
            }
            // Check if there are neither icon nor label shown. If so, it makes no sense this object to be considered 'VISIBLE'
            if ((flags & (FLAG_SHOW_LABEL | FLAG_SHOW_ICON)) == 0) {
                // An explicit setVisible(true) does not prevent this.
                removeFlags(FLAG_VISIBLE);
            }
            dbglog.isDeveloperMode();
            // build() also changes this builder's own flags. A second build() from the same
            // builder starts from the flags the first one left, including a cleared visible bit.
            return new LocationDisplayRule(this);
        }

        /**
         * Sets the ZoomLevel at which the Location this rule is applied to becomes visible
         * @param zoomLevelOn The zoom level at which the Location this rule is applied to becomes visible
         * @return The configured LocationDisplayRule builder
         */
        @NonNull
        public final Builder setZoomLevelOn(@FloatRange(from = 0.0, to = 21.0) float zoomLevelOn) {
            // The 0 to 21 range is only annotated, not checked. The ordering against zoomLevelOff
            // is asserted in developer mode when the rule is constructed.
            this.zoomLevelOn = zoomLevelOn;
            checkFlagUnset(FLAG_ZOOM_ON);
            return this;
        }

        /**
         * Sets the ZoomLevel at which the Location this rule is applied to stops being visible
         * @param zoomLevelOff The zoom level at which the Location this rule is applied to stops being visible
         * @return The configured LocationDisplayRule builder
         */
        @NonNull
        public final Builder setZoomLevelOff(@FloatRange(from = 0.0, to = 21.0) float zoomLevelOff) {
            this.zoomLevelOff = zoomLevelOff;
            checkFlagUnset(FLAG_ZOOM_OFF);
            return this;
        }

        /** Set the visibility state of this Rule
         * @param visible True means the marker will be set to visibility, otehrwise it will set to invisible
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setVisible(boolean visible) {
            // build() may still clear this bit afterwards if neither an icon nor a label is shown.
            if (visible) {
                addFlags(FLAG_VISIBLE);
            } else {
                // Remove the visibility flag from the spec
                removeFlags(FLAG_VISIBLE);
            }
            checkFlagUnset(FLAG_VISIBILITY_SET);
            return this;
        }

        /** Weather or not the Location's icon is visible
         * @param showIcon True for icon visible, false otherwise
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setShowIcon(boolean showIcon) {
            // Not guarded by checkFlagUnset, so repeated calls are allowed even in developer mode.
            // The same holds for setShowLabel, setLabelMaxWidth, setPolygonDisplayRule and
            // setEllipsize.
            this.showIcon = showIcon;
            return this;
        }

        /** Whether or not the Location's label is visible
         * @param showLabel True -> the label is shown, false otherwise
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
            return this;
        }

        /** Sets the anchor of the Location's icon
         * @param u The u position on the icon
         * @param v The v position on the icon
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setIconAnchor(float u, float v) {
            // Creates the icon info if needed, so the anchor lands on the same info object whether
            // this is called before or after an icon setter.
            getOrCreateIconInfo().setAnchor(u, v);
            checkFlagUnset(FLAG_ICON_ANCHOR);
            return this;
        }

        /** Sets the maximum characters of the label to show of the Location
         * @param maxCharLength max characters
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setLabelMaxCharLength(@IntRange(from = 0) int maxCharLength) {
            labelMaxCharLength = maxCharLength;
            checkFlagUnset(FLAG_MAX_LABEL_LENGTH);
            return this;
        }

        /** Sets the label max display width of the Location.
         * @param maxWidth label max width
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setLabelMaxWidth(int maxWidth) {
            labelMaxWidth = maxWidth;
            return this;
        }

        /** This build allows setting of polygon rule that would be used upon building the Location
         * @param polyRule The polygon diplay rule to assign to this LocationDisplayRule
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setPolygonDisplayRule(PolygonDisplayRule polyRule) {
            this.polygonDisplayRule = polyRule;
            return this;
        }

        /** Setting the cluster rule id of the rule
         * @param groupId cluster id
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setLocationClusterId(int groupId)
        {
            // This sets locationClusterId, not the rule's clusterId field that hasClusterId()
            // reads.
            this.locationClusterId = groupId;
            checkFlagUnset(FLAG_CLUSTERING_ID);
            return this;
        }

        /** Setting the rank id of the rule
         * @param rank The rank id
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setDisplayRank(int rank)
        {
            this.displayRank = rank;
            checkFlagUnset(FLAG_DISPLAY_RANK);
            return this;
        }

        /** Sets the label ellipsize style.
         * @param ellipsize The ellipsize style that can be applied
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setEllipsize(@Nullable TextUtils.TruncateAt ellipsize) {
            this.ellipsize = ellipsize;
            return this;
        }

       /** Setting whether or not ellipsize is applied to the created labels
         * @param addEllipsis If true we add an ellipsise to the label
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder addLabelEllipsis(boolean addEllipsis) {
            this.labelEllipsis = addEllipsis;
            checkFlagUnset(FLAG_LABEL_ELLIPSIS);
            return this;
        }

        /** Setting the label template of this LocationDisplayRule
         * @param label A label template to set to this rule. If null or empty is passed, the label is being unset.
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setLabel(@Nullable String label) {
            // Eliminating empty strings
            if (label != null) {
                // Example: "  Room {{name}} " becomes "Room {{name}}", and "   " becomes null,
                // which build() treats as no label.
                label = label.trim();
                if (label.length() <= 0) {
                    label = null;
                }
            }
            this.label = label;
            checkFlagUnset(FLAG_LABEL_SET);
            return this;
        }

        /** Setting the tint color of the icon
         * @param tintColor A tint @ColorInt to be applied on the location during the rule application.
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setTint(@ColorInt int tintColor) {
            // Tints the builder's icon info. For a builder copied from a rule, that object is the
            // source rule's own icon info, so the source rule changes too.
            getOrCreateIconInfo().setTint(tintColor);
            checkFlagUnset(FLAG_ICON_TINT_COLOR);
            return this;
        }

        /** Setting a drawable resource as icon source
         * @param drawable_id The DrawableRes id of the drawable resource.
         * @param width The width to scale the image to
         * @param height The height to scale the image to
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setBitmapDrawableIcon(@DrawableRes int drawable_id,
                                             @IntRange(from = 0) int width,
                                             @IntRange(from = 0) int height) {
            // All icon setters share FLAG_ICON_SET, so in developer mode only one icon source may
            // be set per builder. Each setter also drops any icon URL copied from a rule, so
            // build() uses this image rather than the default bitmap.
            getOrCreateIconInfo().setBitmapDrawable(drawable_id, width, height);
            this.iconUrl = null;
            addFlags(FLAG_ICON_SIZE);
            checkFlagUnset(FLAG_ICON_SET);
            return this;
        }

        /** Setting a drawable resource as icon source
         * @param drawable_id The DrawableRes id of the drawable resource.
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setBitmapDrawableIcon(@DrawableRes int drawable_id) {
            getOrCreateIconInfo().setBitmapDrawable(drawable_id);
            this.iconUrl = null;
            addFlags(FLAG_ICON_SIZE);
            checkFlagUnset(FLAG_ICON_SET);
            return this;
        }

        /** Setting a Bitmap as icon source
         * @param bitmap The Bitmap to apply to the rule as icon source.
         * @param width The width to scale the image to
         * @param height The height to scale the image to
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setBitmapIcon(@NonNull Bitmap bitmap,
                                     @IntRange(from = 0) int width,
                                     @IntRange(from = 0) int height) {
            getOrCreateIconInfo().setBitmap(bitmap, width, height);
            iconUrl = null;
            addFlags(FLAG_ICON_SIZE);
            checkFlagUnset(FLAG_ICON_SET);
            return this;
        }

        /** Setting a Bitmap as icon source
         * @param bitmap The Bitmap to apply to the rule as icon source.
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setBitmapIcon(@NonNull Bitmap bitmap) {
            getOrCreateIconInfo().setBitmap(bitmap);
            iconUrl = null;
            addFlags(FLAG_ICON_SIZE);
            checkFlagUnset(FLAG_ICON_SET);
            return this;
        }

        /** Setting a vector drawable resource as icon source and specify the size in pixels
         * @param drawable_id The DrawableRes id of the drawable resource.
         * @param width The width to scale the image to
         * @param height The height to scale the image to
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setVectorDrawableIcon(@DrawableRes int drawable_id,
                                             @IntRange(from = 0) int width,
                                             @IntRange(from = 0) int height) {
            getOrCreateIconInfo().setVectorDrawable(drawable_id, width, height);
            iconUrl = null;
            addFlags(FLAG_ICON_SIZE);
            checkFlagUnset(FLAG_ICON_SET);
            return this;
        }

        /** Setting a vector drawable resource as icon source
         * @param drawable_id The DrawableRes id of the drawable resource.
         * @return The configured LocationDisplayRule builder
         * */
        @NonNull
        public final Builder setVectorDrawableIcon(@DrawableRes int drawable_id) {
            getOrCreateIconInfo().setVectorDrawable(drawable_id);
            iconUrl = null;
            addFlags(FLAG_ICON_SIZE);
            checkFlagUnset(FLAG_ICON_SET);
            return this;
        }

        @NonNull
        @Override
        public final String toString() {
            return super.toString();
        }

        /** Constructor for Builder class
         * @param name The name this rule will be saved to
         * */
        public Builder(@NonNull String name) {
            // A name that is blank after trimming is rejected only in developer mode; otherwise
            // the empty name is kept. A null name throws NullPointerException from trim().
            name = name.trim();
            if (dbglog.isDeveloperMode()) {
                if (name.isEmpty()) {
                    throw new IllegalArgumentException(dbglog.GENERAL_TAG + TAG + " Error: provided name can't be an empty string");
                }
            }
            this.name = "" + name;

        }

        /** Constructor for Builder class
         * @param ruleName The name this rule should be saved to
         * @param dataRule The initial data the builder is prepopulated with
         * */
        public Builder(@NonNull String ruleName, @NonNull LocationDisplayRule dataRule) {
            ruleName = ruleName.trim();
            if (dbglog.isDeveloperMode()) {
                if (ruleName.isEmpty()) {
                    throw new IllegalArgumentException(dbglog.GENERAL_TAG + TAG + " Error: provided name can't be an empty string");
                }
            }
            copiedFromRule = true;
            this.name = "" + ruleName;
            this.zoomLevelOn = dataRule.zoomLevelOn;
            this.zoomLevelOff = dataRule.zoomLevelOff;
            // The icon info is shared by reference, not copied. A URL is taken only when the
            // source has no icon info.
            if (dataRule.iconInfo != null) {
                iconInfo = dataRule.iconInfo;
            } else {
                iconUrl = (dataRule.iconUrl != null) ? dataRule.iconUrl : null;
            }
            labelMaxCharLength = dataRule.labelMaxCharLength;
            // A null source label falls back to the default template. A copy of a rule whose label
            // was unset therefore shows the name label again.
            label = (dataRule.poiTypeDisplayRuleLabel != null) ? dataRule.poiTypeDisplayRuleLabel : DEFAULT_POI_LABEL_TEMPLATE;
            // The flags are copied whole, but build() recomputes the show-icon and show-label bits
            // from this builder's state.
            flags = dataRule.flags;
        }
    }

    /**
     * Sets the visibility flag of this rule.
     * @param visible The new visibility state
     * @return True if the visibility state changed, false otherwise
     */
    public final boolean setVisible(boolean visible) {
        // Returns true only when the visible bit actually changes.
        if (visible) {
            if (!isVisible()) {
                addFlags(FLAG_VISIBLE);
                return true;
            }
        } else {
            if (isVisible()) {
                removeFlags(FLAG_VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Set the maximum width of the label in pixels.
     * @param labelMaxWidth Maximum width of the label in pixels or 0 for unlimited.
     */
    public final void setLabelMaxWidth(int labelMaxWidth) {
        this.labelMaxWidth = labelMaxWidth;
    }

    /**
     * Set the polygon display rule for custom shape rendering.
     * @param polygonDisplayRule PolygonDisplayRule instance.
     */
    public final void setPolygonDisplayRule(PolygonDisplayRule polygonDisplayRule) {
        this.polygonDisplayRule = polygonDisplayRule;
    }

    /**
     * Get the label definition text for the assigned POI
     * @return The POI label definition or null
     */
    @Nullable
    public final String getPoiTypeDisplayRuleLabel() {
        return poiTypeDisplayRuleLabel;
    }

    /**
     * Gets the name of the rule
     * @return The rule name
     * */
    @NonNull
    public final String getName() {
        return name;
    }

    /**
     * Visibility state of this rule.
     * @return True if the rule is set to visible
     */
    public final boolean isVisible() {
        return (flags & (FLAG_VISIBLE)) != 0;
    }

    /* Internal usage only - Sets the given flags for this rule */
    final void addFlags(int flag) {
        flags |= flag;
    }

    /* Internal usage only - Clears the given flags for this rule */
    final void removeFlags(int flag) {
        flags &= ~flag;
    }

    /**
     * Whether the icon of this rule is a drawable.
     * @return True if an icon is set and it is a drawable.
     */
    public final boolean isIconADrawable() {
        return (iconInfo != null) && iconInfo.hasFlags(24);
    }

    /**
     * Whether the icon of this rule is a vector drawable.
     * @return True if an icon is set and it is a vector drawable.
     */
    public final boolean isIconAVectorDrawable() {
        return (iconInfo != null) && iconInfo.hasFlags(MPIconInfo.FLAG_VECTOR_DRAWABLE);
    }

    /**
     * Whether a size has been set for the icon.
     * @return True if an icon is set and has a size set
     */
    public final boolean hasIconSizeSet() {
        return (iconInfo != null) && iconInfo.hasFlags(32);
    }

    /**
     * Get the height of this Location's icon.
     * @return This Location's icon height.
     */
    public final int getIconHeight() {
        return (iconInfo != null) ? iconInfo.height : 0;
    }

    /**
     * Get the width of this Location's icon.
     * @return This Location's icon width.
     */
    public final int getIconWidth() {
        return (iconInfo != null) ? iconInfo.width : 0;
    }

    /**
     * Get the icon U anchor point value.
     * @return The icon U anchor point value.
     */
    public final float getIconAnchorU() {
        // Without icon info this returns 0, not DEFAULT_MARKER_ICON_ANCHOR_U. getIconAnchorV
        // behaves the same way.
        return (iconInfo != null) ? iconInfo.anchorU : 0f;
    }

    /**
     * Get the icon V anchor point value.
     * @return The icon V anchor point value.
     */
    public final float getIconAnchorV() {
        return (iconInfo != null) ? iconInfo.anchorV : 0f;
    }

    /**
     * Get this Location's icon resource id.
     * @return This Location's icon resource id.
     */
    public final int getIconResourceId() {
        return (iconInfo != null) ? iconInfo.resourceId : 0;
    }

    /**
     * Get the minimum zoom level for which this location is visible.
     * @return The minimum zoom level for which this location is visible
     */
    public final float getZoomLevelOn() {
        return zoomLevelOn;
    }

    /**
     * Get the maximum zoom level for which this location is visible.
     * @return The maximum zoom level for which this location is visible
     */
    public final float getZoomLevelOff() {
        return zoomLevelOff;
    }

    /**
     * Visibility state of the location text marker.
     * @return True if the Locations text label is visible or false otherwise.
     */
    public final boolean getShowLabel() {
        return (flags & (FLAG_SHOW_LABEL)) != 0;
    }

    /**
     * Gets the color tint color of the location icon.
     * @return A ColorInt value for the location icon tint.
     */
    @ColorInt
    public final int getIconTintColor() {
        return (iconInfo != null) ? iconInfo.tintColor : 0;
    }

    /**
     * Gets the label max character length.
     * @return The label max character length. 0 for no limit.
     */
    public final int getLabelMaxCharLength() {
        return labelMaxCharLength;
    }

    /**
     * Gets the label text max width.
     * @return The label text max width in pixels. 0 for no limit.
     */
    public final int getLabelMaxWidth() {
        return labelMaxWidth;
    }

    /**
     * Gets the assigned polygon display rule in case there is any or null otherwise.
     * @return The polygon display rule in case there is any or null otherwise.
     */
    public final PolygonDisplayRule getPolygonDisplayRule() {
        return polygonDisplayRule;
    }

    /**
     * Gets the bitmap icon in case custom bitmap is set from the Builder
     * @return The bitmap icon of the display rule or null
     */
    @Nullable
    public final Bitmap getIcon() {
        if (iconInfo != null) {
            return iconInfo.bitmap;
        }
        return null;
    }

    /**
     * Visibility state of the location text marker.
     * @return True if the Locations text label is visible or false otherwise.
     */
    public final boolean isShowLabel() {
        return (flags & FLAG_SHOW_LABEL) != 0;
    }

    @NonNull
    @Override
    public final String toString() {
        return super.toString();
    }

    LocationDisplayRule() {
    }

    public LocationDisplayRule(@NonNull String name, @NonNull LocationDisplayRule dataRule) {
        if (dbglog.isDeveloperMode()) {
            if (name.trim().isEmpty()) {
                throw new IllegalArgumentException(dbglog.GENERAL_TAG + TAG + " Error: provided name can't be an empty string");
            }
        }
        // The name is trimmed, and a blank name is rejected only in developer mode.
        this.name = "" + name.trim();
        this.zoomLevelOn = dataRule.zoomLevelOn;
        this.zoomLevelOff = dataRule.zoomLevelOff;
        this.iconUrl = dataRule.iconUrl;
        this.poiTypeDisplayRuleLabel = dataRule.poiTypeDisplayRuleLabel;
        // polygonDisplayRule and iconInfo are shared with dataRule, so changing one rule's icon
        // info shows in the other. locationClusterId and displayRank are not copied and stay 0.
        this.polygonDisplayRule = dataRule.getPolygonDisplayRule();
        this.labelMaxWidth = dataRule.getLabelMaxWidth();
        this.flags = dataRule.flags;
        this.iconInfo = dataRule.iconInfo;
        this.labelMaxCharLength = dataRule.labelMaxCharLength;

        if (dbglog.isDeveloperMode()) {
            validateZoomLevels();
        }
    }

    LocationDisplayRule(@NonNull LocationDisplayRule.Builder builder) {
        this.name = builder.name;
        this.flags = builder.flags;
        this.zoomLevelOn = builder.zoomLevelOn;
        this.zoomLevelOff = builder.zoomLevelOff;
        this.poiTypeDisplayRuleLabel = builder.label;
        this.polygonDisplayRule = builder.polygonDisplayRule;
        this.labelMaxWidth = builder.labelMaxWidth;
        this.iconUrl = builder.iconUrl;
        this.iconInfo = builder.iconInfo;
        this.labelMaxCharLength = builder.labelMaxCharLength;
        this.locationClusterId = builder.locationClusterId;
        this.displayRank = builder.displayRank;

        if (dbglog.isDeveloperMode()) {
            validateZoomLevels();
        }
    }

    LocationDisplayRule(@NonNull String name, LocationDisplayRule locationRule,
                        @NonNull DisplayRule dataRule,
                        @NonNull MPLocation mpLocation) {
        // locationRule is dereferenced without a null check, so it must not be null.
        if (dbglog.isDeveloperMode()) {
            if (name.trim().isEmpty()) {
                throw new IllegalArgumentException(dbglog.GENERAL_TAG + TAG + " Error: provided name can't be an empty string");
            }
        }
        this.name = "" + name.trim();
        // The zoom range and label come from the DisplayRule. The flags come from locationRule,
        // and the DisplayRule's label visibility and visibility are then applied on top of them.
        this.zoomLevelOn = dataRule.zoomFrom;
        this.zoomLevelOff = dataRule.zoomTo;
        this.iconUrl = dataRule.getIconUrl();
        this.poiTypeDisplayRuleLabel = dataRule.label;
        this.locationClusterId = locationRule.locationClusterId;
        this.polygonDisplayRule = dataRule.getPolygonDisplayRule();
        this.labelMaxWidth = dataRule.getLabelMaxWidth();
        this.flags = locationRule.flags;
        // A null label visibility keeps locationRule's label bit.
        if (dataRule.getLabelVisible() != null) {
            if (dataRule.getLabelVisible()) {
                addFlags(FLAG_SHOW_LABEL);
            } else {
                removeFlags(FLAG_SHOW_LABEL);
            }
        }
        // Visibility always comes from dataRule and replaces locationRule's visible bit.
        setVisible(dataRule.isVisible());
        // The icon info is copied rather than shared. The location's own icon info takes priority
        // over locationRule's; with neither, the rule has no icon info.
        if (mpLocation.iconInfo != null) {
            iconInfo = new MPIconInfo(mpLocation.iconInfo);
        } else if (locationRule.iconInfo != null) {
            iconInfo = new MPIconInfo(locationRule.iconInfo);
        }
        if (dbglog.isDeveloperMode()) {
            validateZoomLevels();
        }
    }

    /**
     * Returns the name of the given location.
     * @return The location's name, or null if no location is given
     */
    @Nullable
    public static String getLabelContent(@Nullable MPLocation location) {
        // Returns null for a null location.
        return (location != null) ? location.getName() : null;
    }
}

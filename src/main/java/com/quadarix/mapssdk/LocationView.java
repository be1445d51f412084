package com.quadarix.mapssdk;

import android.graphics.Point;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.Marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@code LocationView} represents the runtime state and rendering cache for a single
 * {@link MPLocation} instance on the map.
 *
 * <p><b>This is an internal class and is not intended to be used directly by application code.</b>
 * It holds the location's marker, label, alpha, visibility and info window state, and keeps
 * changes that could not be applied right away as deferred flags.
 *</p>
 */
class LocationView {

    static final String TAG = LocationView.class.getSimpleName();

    static int counter;

    // --- Parent Location Properties Flags ---
    /**
     * These flags capture persistent properties of the associated location,
     * such as whether it is indoors, has a custom icon, part of a building category, etc.
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ParentLocationProperties {}

    /**
     * These bits only need to be unique within propertyFlags. The runtime status bits use a
     * separate int.
     */
    final static int PARENT_LOCATION_PROPS_HAS_FLOOR            = 1 << 2;
    final static int PARENT_LOCATION_PROPS_IS_OUTSIDE           = 1 << 3;
    final static int PARENT_LOCATION_PROPS_HAS_BUILDING_CATEGORY= 1 << 4;
    final static int PARENT_LOCATION_PROPS_HAS_CMS_DISPLAY_RULE = 1 << 5;
    final static int PARENT_LOCATION_PROPS_HAS_CUSTOM_DISPLAY_RULE = 1 << 6;
    final static int PARENT_LOCATION_PROPS_CMS_ICON_VISIBLE     = 1 << 7;
    final static int PARENT_LOCATION_PROPS_HAS_CUSTOM_ICON_INFO = 1 << 8;
    final static int PARENT_LOCATION_PROPS_IS_AREA              = 1 << 9;
    final static int PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE   = 1 << 10;

    // --- Runtime Status Flags ---
    /**
     * These flags track the current visual and runtime state of the location.
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RuntimeStatusFlags {}

    /**
     * These bits are meaningful only within runtimeStatusFlags.
     */
    final static int STATUS_ADDED_TO_MAP = 1 << 0;
    final static int STATUS_MARKER_LABEL_COLOR_FROM_LOCATION_RULE = 1 << 2;
    final static int STATUS_MARKER_LABEL_COLOR_FROM_TINT = 1 << 3;
    final static int STATUS_MARKER_ACTIVE = 1 << 4;
    final static int STATUS_INFO_WINDOW_SHOWN = 1 << 5;
    final static int STATUS_MARKER_MADE_VISIBLE = 1 << 6;
    final static int STATUS_HIGHLIGHTED = 1 << 7;

    // --- Deferred Change Flags ---
    /**
     * These flags are set when differences are detected between the original and modified location state.
     * The actual changes are deferred until the next render pass.
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DeferredChangesFlags {}

    /**
     * Both deferred groups are stored in suppressedFlags, so their values must not overlap.
     * Together they currently use bits 0, 1, 2, 5, 6, 7 and 8.
     */
    final static int DEFERRED_ALPHA_CHANGE = 1<<1;
    final static int DEFERRED_DISPLAY_RULE_CHANGE = 1<<5;
    final static int DEFERRED_HIGHLIGHTED_RENDER_CHANGE = 1<<6;

    // --- Deferred Property Changes ---
    /**
     * These flags are set when differences are detected between the original and the modified location state.
     * The desired changes are marked and delayed until the next update render pass
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DeferredPropertyFlags {}

    final static int DEFERRED_PROP_POSITION = 1 << 0;
    final static int DEFERRED_PROP_Z_INDEX = 1 << 2;
    final static int DEFERRED_PROP_INFO_WINDOW_HIDDEN = 1 << 7;
    final static int DEFERRED_PROP_INFO_WINDOW_SHOWN = 1 << 8;

    /**
     * Unique key of the location
     */
    int locationKey;

    /**
     * Z-index of the location, -1 until assigned
     */
    int zIndex;

    /**
     * Tracks all active property flags that describe this location's runtime metadata and rendering capabilities.
     *
     * <p>Bit flags (such as {@code PARENT_LOCATION_PROPS_HAS_FLOOR}, {@code PARENT_LOCATION_PROPS_IS_OUTSIDE},
     * {@code PARENT_LOCATION_PROPS_HAS_BUILDING_CATEGORY}, etc.) are set during initialization,
     * indicating characteristics of the underlying {@link MPLocation}.</p>
     */
    @android.view.ViewDebug.ExportedProperty(
            formatToHexString = true,
            flagMapping = {
                    @android.view.ViewDebug.FlagToString(mask = PARENT_LOCATION_PROPS_HAS_FLOOR,
                            equals = PARENT_LOCATION_PROPS_HAS_FLOOR,
                            name = "PARENT_LOCATION_PROPS_HAS_FLOOR"),
                    @android.view.ViewDebug.FlagToString(mask = PARENT_LOCATION_PROPS_IS_OUTSIDE,
                            equals = PARENT_LOCATION_PROPS_IS_OUTSIDE,
                            name = "PARENT_LOCATION_PROPS_IS_OUTSIDE"),
                    @android.view.ViewDebug.FlagToString(mask = PARENT_LOCATION_PROPS_HAS_BUILDING_CATEGORY,
                            equals = PARENT_LOCATION_PROPS_HAS_BUILDING_CATEGORY,
                            name = "PARENT_LOCATION_PROPS_HAS_BUILDING_CATEGORY"),
                    @android.view.ViewDebug.FlagToString(mask = PARENT_LOCATION_PROPS_HAS_CMS_DISPLAY_RULE,
                            equals = PARENT_LOCATION_PROPS_HAS_CMS_DISPLAY_RULE,
                            name = "PARENT_LOCATION_PROPS_HAS_CMS_DISPLAY_RULE"),
                    @android.view.ViewDebug.FlagToString(mask = PARENT_LOCATION_PROPS_HAS_CUSTOM_ICON_INFO,
                            equals = PARENT_LOCATION_PROPS_HAS_CUSTOM_ICON_INFO,
                            name = "PARENT_LOCATION_PROPS_HAS_CUSTOM_ICON_INFO"),
                    @android.view.ViewDebug.FlagToString(mask = PARENT_LOCATION_PROPS_IS_AREA,
                            equals = PARENT_LOCATION_PROPS_IS_AREA,
                            name = "PARENT_LOCATION_PROPS_IS_AREA"),
                    @android.view.ViewDebug.FlagToString(mask = PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE,
                            equals = PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE,
                            name = "PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE")

            }
    )
    int propertyFlags;

    /**
     * Tracks the runtime activity state of this location for rendering and interaction purposes.
     *
     * <p>Unlike {@link #propertyFlags}, which describe static metadata, these {@code runtimeStatusFlags}
     * reflect dynamic state. Examples include:</p>
     * <ul>
     *   <li>STATUS_INFO_WINDOW_SHOWN — whether the info window is displayed</li>
     *   <li>STATUS_MARKER_MADE_VISIBLE — whether the marker has been made visible</li>
     *   <li>STATUS_HIGHLIGHTED — whether the location is visually highlighted</li>
     * </ul>
     */
    int runtimeStatusFlags;


    /**
     * Holds all pending rendering changes that still need to be applied.
     *
     * <p>These are marked when differences are detected between the original and the modified location state.
     * The desired changes are marked and delayed until the next update render pass</p>
     */
    int suppressedFlags;

    /**
     * Floor index if location is inside a building, Integer.MAX_VALUE otherwise
     */
    int floorNumber = Integer.MAX_VALUE;

    /**
     * Label text.
     */
    String text;

    /**
     * Rendering "alpha" value. 0 = completely transparent, 100 = completely opaque
     */
    byte alpha = 100;

    /**
     * Pending alpha "alpha" value for rendering.
     */
    byte pendingAlpha;

    /**
     * Pending visibility of the marker; bit 0 set means visible.
     */
    int visibilityFlags;

    /**
     * The marker for this location, or null if none has been created.
     */
    @Nullable
    Marker marker;

    /**
     * The Point position that this marker will be placed in the MapView (if any)
     */
    Point screenPoint;

    /**
     * The DisplayRule that has been applied most recently
     */
    LocationDisplayRule appliedRule;

    /**
     * Display rule used when no rule has been applied yet
     */
    @Nullable
    LocationDisplayRule displayRule;

    /**
     * Optional Text label to accompany the marker.
     */
    @Nullable
    MarkerIconState label;

    /**
     * Initializes a new {@code LocationView} based on the supplied {@link MPLocation}.
     *
     * <p>Extracts and stores relevant properties from the provided {@code MPLocation}.</p>
     *
     * @param possiblyPositionedLocation Source location used to populate internal state
     */
    LocationView(@NonNull MPLocation possiblyPositionedLocation) {
        // Exactly one of PARENT_LOCATION_PROPS_HAS_FLOOR and PARENT_LOCATION_PROPS_IS_OUTSIDE is
        // set. Outside locations keep floorNumber at Integer.MAX_VALUE.
        this.locationKey = possiblyPositionedLocation.uniqueKey;
        this.zIndex = -1;

        if (possiblyPositionedLocation.isInsideABuilding()) {
            floorNumber = possiblyPositionedLocation.floorIndex;
            propertyFlags |= PARENT_LOCATION_PROPS_HAS_FLOOR;
        } else {
            floorNumber = Integer.MAX_VALUE;
            propertyFlags |= PARENT_LOCATION_PROPS_IS_OUTSIDE;
        }

        if ((possiblyPositionedLocation.areaFlags & 0x80) != 0) {
            propertyFlags |= PARENT_LOCATION_PROPS_HAS_BUILDING_CATEGORY;
        }

        if (possiblyPositionedLocation.hasCmsDisplayRule()) {
            propertyFlags |= PARENT_LOCATION_PROPS_HAS_CMS_DISPLAY_RULE;
        }

        if ((possiblyPositionedLocation.areaFlags & 8) != 0) {
            propertyFlags |= PARENT_LOCATION_PROPS_CMS_ICON_VISIBLE;
        }

        if (possiblyPositionedLocation.hasCustomDisplayRule()) {
            propertyFlags |= PARENT_LOCATION_PROPS_HAS_CUSTOM_DISPLAY_RULE;
        }

        if (possiblyPositionedLocation.isLocationOfTypeArea()) {
            propertyFlags |= PARENT_LOCATION_PROPS_IS_AREA;
        }

        if (possiblyPositionedLocation.iconInfo != null) {
            propertyFlags |= PARENT_LOCATION_PROPS_HAS_CUSTOM_ICON_INFO;
        }
        // This is an assignment, not an OR, so every view starts with exactly this status bit: the
        // label color comes from the location rule.
        runtimeStatusFlags = STATUS_MARKER_LABEL_COLOR_FROM_LOCATION_RULE;
    }

    /**
     * Sets the marker's visibility, if there is a marker, and tracks it in the runtime status.
     * @param isVisible The visibility state to set.
     */
    private void setMarkerVisible(boolean isVisible) {
        // Without a marker nothing changes, and the deferred position flag is kept for a later
        // pass.
        if (null != marker) {
            marker.setVisible(isVisible);
            if (isVisible) {
                addRuntimeStatus(STATUS_MARKER_MADE_VISIBLE);
            } else {
                clearRuntimeStatus(STATUS_MARKER_MADE_VISIBLE);
            }
            // The wanted visibility has now been applied, so the deferred position flag is
            // cleared.
            removeSuppressedFlags(DEFERRED_PROP_POSITION);
        }
    }

    /**
     * Checks if the marker has been made visible.
     *
     * @return True if the marker has been made visible
     */
    final boolean isVisibleFlagSet() {
        return (runtimeStatusFlags & STATUS_MARKER_MADE_VISIBLE) != 0;
    }

    /**
     * Changes the pending state of visibility for the marker. This method does not affect the current
     * visibility state of the marker itself.
     *
     * @param visible Flag specifying the desired visibility state.
     * @return Always true.
     */
    final boolean setVisibilityFlag(boolean visible) {
        // Bit 0 of visibilityFlags holds the wanted state. The marker is not touched;
        // DEFERRED_PROP_POSITION marks the change for the next render pass.
        if (visible == true) {
            visibilityFlags |= 1;
        } else {
            visibilityFlags &= ~1;
        }
        addSuppressedFlags(DEFERRED_PROP_POSITION);
        return true;
    }

    /**
     * Set the marker as visible or invisible depending on the flag provided.
     * When making it visible, the marker is hidden first and then shown again.
     *
     * @param visible Flag specifying the desired marker visibility
     */
    final void updateMarkerVisibility(boolean visible) {
        // A hide request for a marker that was never made visible is a no-op, and nothing is
        // deferred for it.
        if (isVisibleFlagSet() || visible) {//if the marker is already visible or it should be made visible
            // Area locations change only when PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE is set,
            // which applyRuleInternal adds for a visible rule. Otherwise the request is dropped,
            // not deferred.
            if ((this.propertyFlags & PARENT_LOCATION_PROPS_IS_AREA) != 0) {
                // if the location is an area then we should only change the visibility as defined in the display rule
                if ((this.propertyFlags & PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE) != 0) {
                    // The icon of the area is visible in the display rule
                } else {
                    return;
                }
            }
            // The marker is changed only on the main thread. Elsewhere, or without a marker, the
            // wanted state is stored through setVisibilityFlag.
            if (ThreadHelper.isMainThread()) {
                if (null != marker) {
                    // True when showing, or when hiding a marker that was made visible. Showing
                    // always hides first, so an already visible marker is shown again rather than
                    // skipped.
                    if (isVisibleFlagSet() == !visible || visible) {
                        if (visible) {
                            // Hide the marker and then show it again
                            setMarkerVisible(false);
                        }
                        setMarkerVisible(visible);
                    }
                    removeSuppressedFlags(DEFERRED_PROP_POSITION);
                } else {
                    setVisibilityFlag(visible);
                }
            } else {
                setVisibilityFlag(visible);
            }
        }
    }

    /**
     * Hides the info window of the marker, or defers hiding it when not on the main thread.
     */
    @MainThread
    final void hideInfoWindow() {
        // Does nothing without a marker, so no hide is recorded for a marker created later. Off
        // the main thread, the hide is recorded through setFocusState(false) for the next pass.
        if (marker != null) {
            if (ThreadHelper.isMainThread()) {
                marker.hideInfoWindow();
                clearRuntimeStatus(STATUS_INFO_WINDOW_SHOWN);
            } else {
                setFocusState(false);
            }
        }
    }

    /**
     * Return the display rule currently applied to this location.
     *
     * @return The applied display rule, else the assigned display rule, else null.
     */
    @Nullable
    final LocationDisplayRule getActiveDisplayRule() {
        // It is important to first check for the applied display rule, then for the last assigned to this item
        if (appliedRule != null) {
            // appliedRule is checked first, so a rule applied at runtime takes precedence over the
            // assigned displayRule.
            return appliedRule;
        }
        if (displayRule != null) {
            return displayRule;
        }
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Sets or clears the highlighted status.
     * @param highlighted True to mark as highlighted
     */
    @AnyThread
    final void setHighlighted(boolean highlighted) {
        // Changes only the status bit; the marker is not redrawn here.
        if (highlighted) {
            addRuntimeStatus(STATUS_HIGHLIGHTED);
            return;
        }
        clearRuntimeStatus(STATUS_HIGHLIGHTED);
    }

    final void applyRule(@NonNull LocationDisplayRule rule, @Nullable String formattedText) {
        // With no location, formattedText becomes the label text and the label color follows the
        // rule's tint bit alone.
        applyRuleInternal(rule, (MPLocation) null, formattedText, false);
    }

    /**
     * Sets or modifies an alpha value of this marker item.
     * 0 - transparent -> 100 - opaque
     * Without a marker, the value is stored as pending alpha.
     * @param alpha The value [0..100]
     */
    @MainThread
    final void setAlphaFromRule(final byte alpha) {
        // Alpha is kept as 0 to 100 in a byte and scaled for the marker: 75 becomes 0.75f. The
        // marker is updated only when the value differs; without a marker, the value goes to
        // pendingAlpha.
        if (null != this.marker) {
            if (alpha != this.alpha) {
                this.marker.setAlpha(alpha * 0.01f);
                this.alpha = alpha;
            }
            // Cleared even when the value was unchanged, since the marker already holds the wanted
            // alpha.
            removeSuppressedFlags(DEFERRED_ALPHA_CHANGE);
        } else {
            setAlpha(alpha);
        }
    }

    /**
     * Sets the provided LocationDisplayRule to this marker properties.
     *
     * @param rule          The LocationDisplayRule with the new properties to be applied to this Location marker item.
     * @param applyToMarker Passed on to the label building.
     */
    final void applyRuleToLocation(@NonNull LocationDisplayRule rule, @Nullable MPLocation location, boolean applyToMarker) {
        applyRuleInternal(rule, location, null, applyToMarker);
    }

    private void applyRuleInternal(@NonNull LocationDisplayRule rule, @Nullable MPLocation location, @Nullable String formattedText, boolean applyToMarker) {

        boolean buildLabel = true;
        boolean colorFromRule = false;
        final boolean locationProvided = location != null;
        final boolean assigneColor = rule.hasIconTint();

        // No label is built when the rule shows an icon but has no icon size override. The
        // previous label is then kept.
        if (!rule.hasIconSizeOverride() && rule.hasIconOverride()) {
            buildLabel = false;
        }

        String locationName = formattedText;
        String locationExternalId;

        if (locationProvided) {
            // A given location replaces formattedText with its own name. If the location uses
            // building tint, that tint takes over the label color from the rule.
            locationName = location.getName();
            locationExternalId = location.getExternalId();
            if (!location.usesBuildingTint()) {
                colorFromRule = assigneColor;
            }
        } else {
            locationExternalId = null;
            colorFromRule = assigneColor;
        }
        if (rule.isVisible()) {
            // This only ever sets the bit. Applying an invisible rule afterwards leaves it set.
            propertyFlags |= PARENT_DISPLAY_RULE_PROP_IS_ICON_VISIBLE;
        }
        // The z-index and display rule are not applied here; they are marked for the next render
        // pass.
        addSuppressedFlags(DEFERRED_PROP_Z_INDEX | DEFERRED_DISPLAY_RULE_CHANGE);
        this.appliedRule = rule;
        if (colorFromRule) {
            // The two color-source bits are kept mutually exclusive: exactly one of them is set
            // after every apply.
            addRuntimeStatus(STATUS_MARKER_LABEL_COLOR_FROM_LOCATION_RULE);
            clearRuntimeStatus(STATUS_MARKER_LABEL_COLOR_FROM_TINT);
        } else {
            clearRuntimeStatus(STATUS_MARKER_LABEL_COLOR_FROM_LOCATION_RULE);
            addRuntimeStatus(STATUS_MARKER_LABEL_COLOR_FROM_TINT);
        }
        if (buildLabel) {
            this.label = MarkerIcons.buildLabelMarker(rule, location, locationName, locationExternalId, applyToMarker);
        }
    }

    /**
     * Set the pending focus state of the info window.
     * @param focus True to show the info window. False - to hide it.
     */
    final boolean setFocusState(boolean focus) {
        // Neither call clears the opposite flag, so a show and a hide can both be pending. Always
        // returns true.
        addSuppressedFlags(focus ? DEFERRED_PROP_INFO_WINDOW_SHOWN : DEFERRED_PROP_INFO_WINDOW_HIDDEN);
        return true;
    }

    /**
     * Checks whether the info window of the marker is shown and updates the runtime status accordingly.
     * When not on the main thread, the thread precondition check is run and false is returned.
     *
     * @return True if the marker's info window is shown.
     */
    @MainThread
    final boolean isInfoWindowShown() {
        // Without a marker this returns false and leaves the status unchanged.
        if (null != this.marker) {
            if (ThreadHelper.isMainThread()) {
                if (marker.isInfoWindowShown()) {
                    addRuntimeStatus(STATUS_INFO_WINDOW_SHOWN);
                    return true;
                }
                clearRuntimeStatus(STATUS_INFO_WINDOW_SHOWN);
                return false;
            }
            // Off the main thread the precondition check runs, and if it returns, the result is
            // false.
            Preconditions.checkMainThread();
        }
        return false;
    }

    /**
     * Checks flags for the provided flags
     *
     * @param flag ONE OF @DeferredChangesFlags
     * @return True if such flag is set inside for this object, false otherwise
     */
    final boolean hasFlag(@DeferredChangesFlags int flag) {
        // True if any bit of flag is set, so a combined mask tests for any one of them.
        return ((flag & suppressedFlags) != 0);
    }

    /**
     * If not null, the associated marker is removed from the map and the runtime status is updated accordingly.
     */
    @MainThread
    final void removeMarker() {
        if (marker != null) {
            // The reference is nulled after remove(), so later calls do nothing.
            // STATUS_MARKER_MADE_VISIBLE is left as it was.
            clearRuntimeStatus(STATUS_ADDED_TO_MAP);
            removeSuppressedFlags(DEFERRED_HIGHLIGHTED_RENDER_CHANGE);
            marker.remove();
            marker = null;
        }
    }

    /**
     * Shows the info window for this marker item.
     */
    @MainThread
    final void showInfoWindow() {
        if (null != marker) {
            if (ThreadHelper.isMainThread()) {
                marker.showInfoWindow();
                addRuntimeStatus(STATUS_INFO_WINDOW_SHOWN);
            } else {
                setFocusState(true);
            }
        }
    }

    final private void clearRuntimeStatus(@RuntimeStatusFlags int flags) {
        runtimeStatusFlags &= ~flags;
    }

    final void addSuppressedFlags(@DeferredChangesFlags int flag) {
        suppressedFlags |= flag;
    }

    final void removeSuppressedFlags(@DeferredChangesFlags int flag) {
        suppressedFlags &= ~flag;
    }

    /**
     * Sets a pending alpha for rendering
     * @param val The new alpha value to set
     * @return True if there is an actual change in the alpha value inducd by this method call, false otherwise.
     */
    final boolean setAlpha(byte val) {
        // Compares with the applied alpha, not pendingAlpha. With alpha 100, setAlpha(50) stores
        // 50 and returns true, while setAlpha(100) returns false and changes nothing.
        if (val != alpha) {
            pendingAlpha = val;
            addSuppressedFlags(DEFERRED_ALPHA_CHANGE);
            return true;
        }
        return false;
    }

    /**
     * Updates the marker's active state and its info window.
     *
     * @param shallBeVisible              If true, the marker is made active and visible.
     * @param setInfoWindowVisibilityFlag If true the info window is shown, otherwise it is hidden.
     */
    final void updateMarkerState(boolean shallBeVisible, boolean setInfoWindowVisibilityFlag) {
        // Only transitions act. Becoming active asks for the marker to be shown; becoming inactive
        // defers a display rule change instead of hiding the marker.
        final boolean isMarkerActive = ((runtimeStatusFlags & STATUS_MARKER_ACTIVE) != 0);

        if (shallBeVisible) {
            if (!isMarkerActive) {
                addRuntimeStatus(STATUS_MARKER_ACTIVE);
                updateMarkerVisibility(true);
            }
        } else {
            if (isMarkerActive) {
                clearRuntimeStatus(STATUS_MARKER_ACTIVE);
                addSuppressedFlags(DEFERRED_DISPLAY_RULE_CHANGE);
            }
        }

        // The info window is shown or hidden on every call, whatever the active state.
        if (setInfoWindowVisibilityFlag) {
            showInfoWindow();
        } else {
            // Hide the focused info window if any.
            hideInfoWindow();
        }
    }

    final void addRuntimeStatus(@RuntimeStatusFlags int flag) {
        runtimeStatusFlags |= flag;
    }
}

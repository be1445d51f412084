package com.quadarix.mapssdk;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Merges the default and custom stores into one list and one name map, with custom rules winning
 * on a name clash. Runtime rules live in a separate store, are never merged into that list, and
 * are reached only through findRuntimeRule.
 */
final class DisplayRuleManager
{
    static final String TAG = "aj";

    @DrawableRes
    static final int defaultMarkerRes = R.drawable.misdk_default_marker;

    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Store for the default rules.
     */
    DisplayRuleStore defaultRuleStore = new DisplayRuleStore();

    /**
     * Store for the custom rules.
     */
    DisplayRuleStore customRuleStore = null;

    /**
     * Runtime store, filled through {@link #addRule(LocationDisplayRule)}.
     */
    DisplayRuleStore runtimeRuleStore = null;

    List<LocationDisplayRule> displayRules = new ArrayList<>();

    HashMap<String, LocationDisplayRule> displayRulesByName = new HashMap<>();

    @NonNull
    private DisplayRuleStore getRuntimeRuleStore() {
        if (runtimeRuleStore == null) {
            runtimeRuleStore = new DisplayRuleStore();
        }
        return runtimeRuleStore;
    }

    float minZoomLevel = 13;

    LocationDisplayRule defaultRule = new LocationDisplayRule.Builder("sdk_default_displayrule")
            .setVectorDrawableIcon(defaultMarkerRes, 20, 20)
            .setVisible(true)
            .setZoomLevelOn(18f)
            .build();

    LocationDisplayRule currentRule = null;

    /**
     * Creates the custom store as a side effect, so rebuildRuleList can read it without a null
     * check. Runtime store changes are not counted here.
     */
    private boolean hasPendingChanges() {
        if (customRuleStore == null) {
            customRuleStore = new DisplayRuleStore();
        }
        return defaultRuleStore.changed || customRuleStore.changed;
    }

    /**
     * Internal method to rebuild the list of rules.
     */
    private void rebuildRuleList() {
        displayRules.clear();
        displayRulesByName.clear();
        // Combine the 2 stores - custom rules override default rules with the same name.
        displayRulesByName.putAll(defaultRuleStore.rulesByName);
        // Must follow the default putAll, because the later put wins for a shared key.
        displayRulesByName.putAll(customRuleStore.rulesByName);

        // The list order follows HashMap iteration, not the order in which the rules were added.
        displayRules.addAll(displayRulesByName.values());
        // Reset changed flags
        defaultRuleStore.changed = false;
        customRuleStore.changed = false;
    }

    private void updateMinZoomLevel() {
        // 21 is the starting ceiling, and levels of zero or below are ignored. If no rule has a
        // level in (0, 21), the field keeps its old value, which starts at 13. For example, rules
        // at 18, 16 and 0 give 16.
        float minZoomLevel = 21f;
        boolean didSetZoomLevel = false;
        for (LocationDisplayRule rule : displayRules) {
            float ruleZoom = rule.getZoomLevelOn();
            if ((ruleZoom < minZoomLevel) && (ruleZoom > 0f)) {
                minZoomLevel = ruleZoom;
                didSetZoomLevel = true;
            }
        }
        if (didSetZoomLevel) {
            this.minZoomLevel = minZoomLevel;
        }
    }

    /**
     * Marks the custom rules as changed (or not), so the rule list is rebuilt on next use.
     */
    final void setModified(boolean modified)
    {
        getCustomRuleStore().changed = modified;
    }

    @NonNull
    final DisplayRuleStore getCustomRuleStore()
    {
        if(customRuleStore == null){
            customRuleStore = new DisplayRuleStore();
        }
        return customRuleStore;
    }

    @NonNull
    final List<LocationDisplayRule> getDisplayRules()
    {
        // Returns the live list, so the read lock covers only the return and not the caller's
        // later iteration.
        refreshRules(false);
        try
        {
            lock.readLock().lock();
            return displayRules;
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    @Nullable
    final LocationDisplayRule getRuleByName(@Nullable String ruleName)
    {
        if (ruleName != null)
        {
            // Store keys are lower-cased with Locale.ROOT, so lookup ignores case.
            return displayRulesByName.get(ruleName.toLowerCase(Locale.ROOT));
        }
        return null;
    }

    /**
     * Add a list of rules to the manager
     * @param rules the list of rules to add
     * @param isCustom whether the rules are custom rules or default rules
     * @return <code>true</code> if at least one rule was added, otherwise <code>false</code>
     */
    final boolean addRules(@Nullable List<LocationDisplayRule> rules, boolean isCustom)
    {
        if (rules == null || rules.isEmpty())
        {
            return false;
        }
        boolean didChange;
        if(isCustom){
            didChange = getCustomRuleStore().addRules(rules);
        } else {
            didChange = defaultRuleStore.addRules(rules);
        }
        if (didChange)
        {
            refreshRules(true);
        }
        return didChange;
    }

    @Nullable
    final LocationDisplayRule findRuntimeRule(@Nullable String ruleName){
        if (ruleName != null) {
            LocationDisplayRule rule = getRuntimeRuleStore().getRuleByName(ruleName);
            if (rule != null) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Adds the rule to the runtime rule store.
     * @return true if rules were updated.
     */
    final boolean addRule(@Nullable LocationDisplayRule rule){
        if (rule == null) {
            return false;
        }
        DisplayRuleStore runtimeStore = getRuntimeRuleStore();
        // This refresh rebuilds only if the default or custom store changed, so a runtime rule
        // alone leaves displayRules unchanged.
        boolean didChange = runtimeStore.addRule(rule);
        if (didChange) {
            refreshRules(true);
        }
        return didChange;
    }

    /**
     * The rebuild always runs under the write lock, whatever updateUserRules says. Nothing happens
     * when no store is flagged as changed.
     */
    final void refreshRules(boolean updateUserRules)
    {
        if (hasPendingChanges()) { // Don't do anything if no rules changed
            try
            {
                lock.writeLock().lock();
                rebuildRuleList();
                updateMinZoomLevel();
            }
            finally
            {
                lock.writeLock().unlock();
            }
        }
    }
}

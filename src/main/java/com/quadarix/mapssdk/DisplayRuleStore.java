/*
 * Keeps display rules keyed by their lower-cased name, plus a changed flag that callers read and
 * reset. Lookups, additions and removals all lower-case with Locale.ROOT, so "Main" and "main"
 * share one entry. A named rule that has no cluster id yet gets an order number from a counter
 * shared by every store.
 */
package com.quadarix.mapssdk;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

final class DisplayRuleStore
{
    final static String TAG = "ak";

    // Rules keyed by their lower-cased name.
    HashMap<String, LocationDisplayRule> rulesByName = new HashMap<>();

    boolean changed;

    /**
     * This counter is static, so numbers keep rising across all stores and never restart per
     * store.
     */
    private static int nextRuleOrder = 0;

    @IntRange(from = 1, to = Integer.MAX_VALUE - 1)
    final static int nextOrderValue(){
        // Once the counter reaches Integer.MAX_VALUE, the next call resets it and returns 1.
        if(nextRuleOrder == Integer.MAX_VALUE){
            // Just wrap around - better to have some order mixups than an invalid number.
            nextRuleOrder = 0;
        }
        return ++nextRuleOrder;
    }

    /**
     * Also resets changed, so the clear itself is not reported as a change.
     */
    public final void clear()
    {
        rulesByName.clear();
        changed = false;
    }

    @Nullable
    final LocationDisplayRule getRuleByName(@Nullable String ruleName)
    {
        if (ruleName == null)
        {
            return null;
        }
        return rulesByName.get(ruleName.toLowerCase(Locale.ROOT));
    }


    /**
     * A rule with a null name is rejected. A named rule replaces any rule under the same
     * lower-cased key and always sets changed, even when the same object is added again.
     */
    final boolean addRule(@Nullable LocationDisplayRule rule)
    {
        if (rule == null)
        {
            return false;
        }
        String ruleName = rule.getName();
        if (ruleName != null)
        {
            if(!rule.hasClusterId()){
                rule.clusterId = nextOrderValue();
            }
            rulesByName.put(ruleName.toLowerCase(Locale.ROOT), rule);
            changed = true;
            return true;
        }
        return false;
    }

    /**
     * Removes the rule stored under the rule's name, if it is that rule.
     */
    final boolean removeRule(@Nullable LocationDisplayRule rule)
    {
        if (rule == null || rule.getName() == null)
        {
            return false;
        }
        String key = rule.getName().toLowerCase(Locale.ROOT);
        // This is an identity check: a different rule object that only shares the name is left in
        // place, and false is returned.
        if (rulesByName.get(key) != rule)
        {
            return false;
        }
        rulesByName.remove(key);
        changed = true;
        return true;
    }

    /**
     * Returns true if at least one rule had a non-null name; null entries and unnamed rules are
     * skipped by addRule.
     */
    final boolean addRules(@Nullable List<LocationDisplayRule> rules)
    {
        if (rules == null)
        {
            return false;
        }
        if (rules.isEmpty())
        {
            return false;
        }
        boolean didChange = false;
        for (LocationDisplayRule rule : rules)
        {
            if (addRule(rule))
            {
                didChange = true;
            }
        }
        if (didChange)
        {
            changed = true;
            return true;
        }
        return false;
    }
}

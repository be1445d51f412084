/*
 * Reads a reward's limits as a JSON array of objects, keeps the objects whose rule field equals
 * the given rule, merges their fields and returns the value under the key as text.
 */
package it.quanolio.shopping.util.reward

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.model.rows.RowItem

class RewardLimitParser : IRewardLimitParser {

    override fun parseRewardLimitValueForKey(
        reward: RowItem.Reward?,
        key: String,
        rule: String
    ): String {
        reward?.limits?.let {
            val listType = object : TypeToken<List<Map<String?, Any?>?>>() {}.type
            // Gson parses untyped JSON numbers as Double, so a limit of 5 comes back as "5.0".
            val limitsList: List<Map<String, Any?>> = Gson().fromJson(it, listType)

            val filteredLimits = limitsList.filter { limitItem ->
                limitItem["rule"] == rule
            }

            val limitEntries = filteredLimits.flatMap { limitItemMap ->
                limitItemMap.entries
            }

            // If several matching objects share a key, associate keeps the last one, so the later
            // object's value wins.
            return limitEntries.associate { limitEntryItem ->
                limitEntryItem.key to limitEntryItem.value
            }[key]?.toString() ?: ""
        }
        // A null reward or null limits gives an empty string, as does a missing key.
        return ""
    }
}

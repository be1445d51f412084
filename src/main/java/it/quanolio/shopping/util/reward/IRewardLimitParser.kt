/*
 * Declares a lookup of one limit value by key, among limits whose rule matches, defaulting to
 * SWITCH_PAY.
 */
package it.quanolio.shopping.util.reward

import it.quanolio.shopping.api.model.rows.RowItem

interface IRewardLimitParser {
    fun parseRewardLimitValueForKey(
        reward: RowItem.Reward?,
        key: String,
        rule: String = "SWITCH_PAY"
    ): String
}

/*
 * Checks how RewardLimitParser reads a value from a reward's JSON list of limits, picked by key
 * and by rule.
 */
package it.quanolio.shopping.util.reward

import it.quanolio.shopping.api.model.rows.RowItem
import org.junit.Assert.assertEquals
import org.junit.Test

class RewardLimitParserTest {

    private val parser = RewardLimitParser()

    /**
     * Copies the loading placeholder with only its limits replaced.
     */
    private fun reward(limits: String) = RowItem.Reward.loadingObject.copy(limits = limits)

    @Test
    fun valueIsTakenFromTheLimitOfTheRule() {
        val limits = """[{"rule": "TIME_LIMITED", "code": "old"}, {"rule": "SWITCH_PAY", "code": "4711"}]"""

        // With no rule given, the value comes from the SWITCH_PAY entry, even though TIME_LIMITED
        // comes first; naming the rule picks that entry instead.
        assertEquals("4711", parser.parseRewardLimitValueForKey(reward(limits), "code"))
        assertEquals("old", parser.parseRewardLimitValueForKey(reward(limits), "code", "TIME_LIMITED"))
        // A missing key, a rule entry without the key and a null reward all give an empty string.
        assertEquals("", parser.parseRewardLimitValueForKey(reward(limits), "amount"))
        assertEquals("", parser.parseRewardLimitValueForKey(reward("""[{"rule": "TIME_LIMITED"}]"""), "code"))
        assertEquals("", parser.parseRewardLimitValueForKey(null, "code"))
    }
}

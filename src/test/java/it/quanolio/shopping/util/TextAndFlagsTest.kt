/*
 * Checks that HTML text is reduced to plain text and how the bit flag helpers test, set and clear
 * masks.
 */
package it.quanolio.shopping.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextAndFlagsTest {

    @Test
    fun prettyStringDropsMarkupAndTrailingWhitespace() {
        // The two trailing breaks count as trailing whitespace and are dropped, and markup holding
        // only a space leaves an empty string.
        assertEquals("Open today", HtmlTextHelper.getPrettyString("<b>Open</b> today<br><br>").toString())
        assertEquals("", HtmlTextHelper.getPrettyString("<p> </p>").toString())
    }

    @Test
    fun flagIsSetOnlyWhenEveryBitIs() {
        // Every bit of the mask must be set: 1110 and 0110 gives 0110, true; 1010 and 0110 gives
        // 0010, false.
        assertTrue(BitFlagsUtil.isFlagSet(0b1110, 0b0110))
        assertFalse(BitFlagsUtil.isFlagSet(0b1010, 0b0110))
        // Setting 0010 on 1000 gives 1010, and clearing it again returns 1000.
        assertEquals(0b1000, BitFlagsUtil.unsetFlag(BitFlagsUtil.setFlag(0b1000, 0b0010), 0b0010))
    }
}

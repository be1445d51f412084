/*
 * Checks the two MallGroupStrategy kinds. SingleMall keeps its own key even after selectMallApiKey
 * and never offers a mall list. MallGroup offers the list and sends the group key until
 * selectMallApiKey picks a mall, and from then on sends that mall's key. SharedPrefs is
 * initialised and MALL_API_KEY removed first, so the group starts with no mall picked whatever
 * earlier tests stored.
 */
package it.quanolio.shopping.factory.strategies.mall_group

import android.app.Application

import org.robolectric.RuntimeEnvironment

import it.quanolio.shopping.util.SharedPrefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallGroupStrategyTest {

    @Test
    fun aSingleMallNeverOffersTheMallListAndKeepsItsKeyWhileAGroupSendsTheGroupKeyUntilAMallIsPicked() {
        // SharedPrefs needs the application context before either strategy reads or writes it.
        SharedPrefs.init(RuntimeEnvironment.getApplication())
        SharedPrefs.removeKey(SharedPrefs.Key.MALL_API_KEY)

        val single = SingleMall("westend-key")
        // Selecting a key on a single mall has no effect on the key it sends, as the assertions
        // below show.
        single.selectMallApiKey("other-mall-key")
        assertFalse(single.canListMalls())
        assertTrue(single.hasSelectedMall())
        assertEquals("westend-key", single.getXApiKey())

        val group = MallGroup("group-key")
        assertTrue(group.canListMalls())
        assertFalse(group.hasSelectedMall())
        assertEquals("group-key", group.getXApiKey())
        // After this call hasSelectedMall turns true and the group key is no longer sent.
        group.selectMallApiKey("mall-2-key")
        assertTrue(group.hasSelectedMall())
        assertEquals("mall-2-key", group.getXApiKey())
    }
}

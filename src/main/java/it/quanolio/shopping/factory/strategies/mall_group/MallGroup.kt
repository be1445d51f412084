/*
 * Lets the user choose among malls by saving the chosen key in SharedPrefs. Until a key is saved,
 * getXApiKey returns the group key.
 */
package it.quanolio.shopping.factory.strategies.mall_group

import it.quanolio.shopping.util.SharedPrefs

class MallGroup(private val mallGroupKey: String) : MallGroupStrategy {

    override fun canListMalls(): Boolean = true

    override fun hasSelectedMall(): Boolean = SharedPrefs.getString(SharedPrefs.Key.MALL_API_KEY) != null

    override fun selectMallApiKey(apiKey: String) {
        SharedPrefs.put(SharedPrefs.Key.MALL_API_KEY, apiKey)
    }

    /**
     * For example, before any selection this returns mallGroupKey, and after selectMallApiKey("k")
     * it returns "k".
     */
    override fun getXApiKey(): String = SharedPrefs.getString(SharedPrefs.Key.MALL_API_KEY) ?: mallGroupKey
}

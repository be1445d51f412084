/*
 * Fixed to one mall: listing is off, a mall always counts as selected, and the constructor key is
 * returned.
 */
package it.quanolio.shopping.factory.strategies.mall_group

class SingleMall(private val apiKey: String) : MallGroupStrategy {

    override fun canListMalls(): Boolean = false

    override fun hasSelectedMall(): Boolean = true

    /**
     * The argument is ignored, so getXApiKey never changes.
     */
    override fun selectMallApiKey(apiKey: String) {
    }

    override fun getXApiKey(): String = apiKey
}

package it.quanolio.shopping.factory.strategies.mall_group

/**
 * Whether the app serves one mall or a group of malls the user picks from, and the API key sent
 * with each request.
 */
interface MallGroupStrategy {

    fun canListMalls(): Boolean

    fun hasSelectedMall(): Boolean

    fun selectMallApiKey(apiKey: String)

    /**
     * The key sent in the X-Api-Key header.
     */
    fun getXApiKey(): String
}

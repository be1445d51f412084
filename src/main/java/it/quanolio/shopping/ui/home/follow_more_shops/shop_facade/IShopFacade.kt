/*
 * Declares shop lookups by id, a nullable list of all shops, unmanaged copies, and subscribe or
 * unsubscribe calls that carry the screen they came from.
 */
package it.quanolio.shopping.ui.home.follow_more_shops.shop_facade

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent

interface IShopFacade {

    fun findShopById(id: Int): Shop?

    fun findShopsByIds(shopIds: Array<Int>): List<Shop>

    val allShops: List<Shop>?

    fun getUnmanagedInstance(shop: Shop): Shop

    fun subscribeShop(shop: Shop, screen: AnalyticsEvent.ScreenEnum)

    fun unsubscribeShop(shop: Shop, screen: AnalyticsEvent.ScreenEnum)
}

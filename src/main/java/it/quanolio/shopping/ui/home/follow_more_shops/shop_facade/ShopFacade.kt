/*
 * Implements the shop facade over one injected Realm. Lookups query Shop by its id field and
 * return Realm results, copyFromRealm makes unmanaged copies, and subscription changes go to
 * ShopsSubscriptionsFacade with the same realm.
 */
package it.quanolio.shopping.ui.home.follow_more_shops.shop_facade

import io.realm.Realm

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent

class ShopFacade(private val realm: Realm) : IShopFacade {

    override fun findShopById(id: Int): Shop? {
        // Returns null when no shop has that id.
        return realm.where(Shop::class.java).equalTo("id", id).findFirst()
    }

    override fun findShopsByIds(shopIds: Array<Int>): List<Shop> {
        // Ids with no matching shop are skipped, so an array with no matches gives an empty
        // result.
        return realm.where(Shop::class.java).`in`("id", shopIds)
                .findAll() ?: emptyList()
    }

    override val allShops: List<Shop>? get() = realm.where(Shop::class.java).findAll()

    /**
     * The copy is detached from Realm, so later edits to it are not written back to the database.
     */
    override fun getUnmanagedInstance(shop: Shop): Shop = realm.copyFromRealm(shop)

    override fun subscribeShop(shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        ShopsSubscriptionsFacade.subscribeShop(realm, shop, screen)
    }

    override fun unsubscribeShop(shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        ShopsSubscriptionsFacade.unsubscribeShop(realm, shop, screen)
    }
}

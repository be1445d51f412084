/*
 * Interactor for the shops screen that reads active shops and categories from an injected Realm
 * and turns clicks into subscription changes and analytics calls. Load methods return Realm query
 * results sorted by name. Click handlers toggle a subscription based on the current state and
 * delegate to ShopsSubscriptionsFacade. Pending subscriptions are gated by a shared-preference
 * flag: getNewSubscriptions reads it, and sendSubscriptions clears it after the background API
 * call.
 */
package it.quanolio.shopping.ui.shops.viper.interactor

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.schedulers.Schedulers
import io.realm.OrderedRealmCollection
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.subscribeSafe
import logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopInteractor : BaseRxInteractor(), ShopContract.Interactor, KoinComponent {
    private val realm: Realm by inject()
    private val quanolioApi: IQuanolioApi by inject()

    override fun loadShopCategories(): List<ShopCategory> {
        // This link query over the to-many "shops" field matches a category when any of its shops
        // is active, so categories with only inactive shops are left out.
        return realm.where(ShopCategory::class.java)
            .equalTo("shops.active", true)
            .sort("name")
            .findAll()
    }

    override fun loadShops(): OrderedRealmCollection<Shop> {
        return realm.where(Shop::class.java)
            .equalTo("active", true)
            .sort("name")
            .findAll()
    }

    override fun trackCategoryExpandEvent(shopCategory: ShopCategory, isExpanded: Boolean) {
        Logger.log("tracking expanded $isExpanded")
        if (isExpanded) Events.expandCategory(shopCategory)
        else Events.collapseCategory(shopCategory)
    }

    override fun trackExpandAllEvent(allExpanded: Boolean) {
        // The mapping is inverted: false logs expand-all and true logs collapse-all.
        if (!allExpanded) Events.expandAll()
        else Events.collapseAll()
    }

    override fun getNewSubscriptions(): Pair<Int?, List<Shop>> {
        val hasNewSubscriptions =
            SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, false)
        // When the flag is unset, the result is a null guest id and an empty list, with no Realm
        // read.
        if (!hasNewSubscriptions) return Pair(null, emptyList())

        val guest = realm.where(Guest::class.java).findFirst()
        // The guest id stays null when no Guest row is stored, even though the flag is set.
        val guestId = guest?.id
        val subscriptions = SubscriptionManager.getSubscribedShops(realm)
        // copyFromRealm yields unmanaged copies, which can be handed to sendSubscriptions and used
        // on the io thread, because managed Realm objects are confined to their thread.
        val newSubscriptions = subscriptions.realm.copyFromRealm(subscriptions)
        return Pair(guestId, newSubscriptions)
    }

    override fun getShopIds(): IntArray {
        // Repeats the loadShops query, so the ids come out in the same name order as the shop
        // list.
        return realm.where(Shop::class.java)
            .equalTo("active", true)
            .sort("name")
            .findAll().map { it.id }
            .toIntArray()
    }

    override fun sendSubscriptions(guestId: Int, subscriptions: List<Shop>) {
        quanolioApi.guestsIdRelationshipsSubscriptionsPutSingle(guestId, subscriptions)
            .subscribeOn(Schedulers.io())
            .subscribeSafe { SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, false) }
    }

    override fun handleShopSubscription(shopCategory: ShopCategory, subscribe: Boolean) {
        if (subscribe) ShopsSubscriptionsFacade.addPostsForShopCategoryToUser(shopCategory)
        else ShopsSubscriptionsFacade.removePostsFromShopCategoryFromUser(shopCategory)
    }

    override fun logIntroShopsSubscribed() {
        Events.introShopsSubscribed()
    }

    override fun logShopFollowSkipEvent() {
        Events.simpleEvent(AnalyticsEvent.SkipType.SHOP_FOLLOW)
    }

    override fun handleShopCategoryClick(
        shopCategory: ShopCategory,
        isSubscribed: Boolean
    ): Pair<ShopCategory, Boolean> {
        // Toggles against the given state and returns the new state: isSubscribed=false subscribes
        // and returns (category, true), and isSubscribed=true returns (category, false).
        return if (!isSubscribed) {
            ShopsSubscriptionsFacade.subscribeToShopCategory(shopCategory)
            Pair(shopCategory, true)
        } else {
            ShopsSubscriptionsFacade.unsubscribeFromShopCategory(shopCategory)
            Pair(shopCategory, false)
        }
    }

    override fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        // The direction comes from the shop's own subscribed field, not from a caller argument.
        if (!shop.subscribed) ShopsSubscriptionsFacade.subscribeShop(realm, shop, screen)
        else ShopsSubscriptionsFacade.unsubscribeShop(realm, shop, screen)
    }

    override fun trackCategoryFollow(
        shopCategory: ShopCategory,
        subscribed: Boolean,
        screen: AnalyticsEvent.ScreenEnum
    ) {
        if (subscribed) ShopsSubscriptionsFacade.logShopsAndShopCategorySubscribeEvents(shopCategory, screen)
        else ShopsSubscriptionsFacade.logShopsAndShopCategoryUnubscribeEvents(shopCategory, screen)
    }
}

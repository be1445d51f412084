/*
 * Keeps the guest's stored shop subscriptions in step with the user following or dropping a single
 * shop or a whole shop category. Category flows run in a fixed order: set each shop's isSubscribed
 * flag, then change the guest's subscriptions and posts, then log analytics and set the
 * NewSubscriptions preference. The category methods share the injected Realm, while the
 * single-shop methods take the caller's Realm and do their writes inside one guest transaction.
 * The flag-setting and single-shop methods first clear or expire cached data so that screens
 * reload it.
 */
package it.quanolio.shopping.model

import android.content.Intent
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.models.util.InboxManager
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.services.content.GetPostsWithContentForShop
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ShopsSubscriptionsFacade : KoinComponent {
    /*
     * Realm and Cache manager
     */
    private val realm: Realm by inject()

    private val cacheManager: ICacheManager by inject()

    /*
     * Subscription functions
    */

    private fun clearPostsCacheAndExpireHomeTabCache() {
        // Loyalty balance and see-all-posts entries are removed outright, while row data is only
        // marked expired.
        cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE, KeyTag.SEE_ALL_POSTS)
        cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    internal fun executeInBackground(callback: () -> Unit): Disposable {
        // The callback's Unit result feeds Single.fromCallable, and the work runs on the IO
        // scheduler; callers here ignore the returned Disposable.
        return Single.fromCallable(callback).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * If no Guest row exists, the callback is skipped and the transaction commits with no changes.
     */
    private fun executeTransactionWithGuest(realm: Realm, callback: (realm: Realm, guest: Guest) -> Unit) {
        realm.executeTransaction { tempRealm ->
            tempRealm.where(Guest::class.java).findFirst()?.also { guest ->
                callback(tempRealm, guest)
            }
        }
    }

    fun addPostsForShopCategoryToUser(shopCategory: ShopCategory?) {
        // The guest is read before the transaction; if it is null, alreadySubscribed is false,
        // nothing is added, and InboxManager.addPosts still runs with a null guest.
        val guest = realm.where(Guest::class.java).findFirst()

        realm.executeTransaction {
            // Only active shops are considered, and shops already subscribed are skipped. For
            // example, with active shops A and B where A is subscribed, only B and B's active
            // posts are added.
            shopCategory?.activeShops?.forEach { aShop ->
                val alreadySubscribed = guest?.subscriptions?.contains(aShop) ?: false

                if (!alreadySubscribed) {
                    guest?.subscriptions?.apply { add(aShop) }

                    InboxManager.addPosts(aShop.activePosts, guest)
                }
            }
        }

        if (shopCategory != null) {
            // This loop covers every shop in the category, not only the active or newly added
            // ones, and starts one fetch service per shop.
            shopCategory.shops?.forEach {
                val intent = Intent(QuanolioApplication.getAppContext(), GetPostsWithContentForShop::class.java)
                intent.putExtra("shop_id", it.id)
                QuanolioApplication.getAppContext().startService(intent)
            }

        }
    }

    fun getSubscribedShops(realm: Realm): List<Shop> = SubscriptionManager.getSubscribedShops(realm)

    fun logShopsAndShopCategorySubscribeEvents(
        shopCategory: ShopCategory?,
        screen: AnalyticsEvent.ScreenEnum
    ) {
        // Log Event
        Events.subscribeToShops(shopCategory?.shops, screen)
        Events.subscribeToShopCategory(shopCategory, screen)

        // The NewSubscriptions flag is set to true here and also after unsubscribing.
        SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
    }

    fun logShopsAndShopCategoryUnubscribeEvents(
        shopCategory: ShopCategory?,
        screen: AnalyticsEvent.ScreenEnum
    ) {
        // Log Event
        Events.unsubscribeFromShops(shopCategory?.shops, screen)
        Events.unsubscribeToShopCategory(shopCategory, screen)

        SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
    }

    fun removePostsFromShopCategoryFromUser(shopCategory: ShopCategory?) {
        realm.executeTransaction {
            // Subscriptions are removed only when the category and its shop list are non-null.
            shopCategory?.shops?.let { categoryShops ->
                realm.where(Guest::class.java).findFirst()?.subscriptions?.removeAll(categoryShops as Iterable<Shop>)
            }
            // Shops are found by querying the whole Realm for the category id, and allPosts
            // includes each shop's inactive posts, so all of them leave the guest's posts.
            val shops = realm.where(Shop::class.java).equalTo("shopcategories.id", shopCategory?.id).findAll()
            val posts = mutableListOf<Post>()
            shops.forEach {
                posts.addAll(it.allPosts)
            }
            realm.where(Guest::class.java).findFirst()?.posts?.removeAll(posts)
        }

    }

    /**
     * If no category has this id, category is null and the Realm steps do nothing, but the events
     * are still logged and the preference is still set.
     */
    fun subscribeByCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        val category = realm.where(ShopCategory::class.java).equalTo("id", categoryId).findFirst()
        subscribeToShopCategory(category)
        addPostsForShopCategoryToUser(category)
        logShopsAndShopCategorySubscribeEvents(category, screen)


    }

    fun subscribeShop(realm: Realm, shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        clearPostsCacheAndExpireHomeTabCache()

        executeTransactionWithGuest(realm) { tempRealm, guest ->
            SubscriptionManager.subscribeToShop(shop, guest)

            // copyFromRealm makes an unmanaged copy, because a managed Realm object cannot be read
            // on the IO thread that the logging runs on.
            val shopCopy = tempRealm.copyFromRealm(shop)
            // Log Event
            executeInBackground {
                Events.subscribedToShop(shopCopy, screen)

                SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
            }

            // launch service to retrieve shop's posts
            val intent = Intent(QuanolioApplication.getAppContext(), GetPostsWithContentForShop::class.java)
            intent.putExtra("shop_id", shop.id)
            // The fetch service starts only when a guest exists, because this whole block is
            // skipped otherwise.
            QuanolioApplication.getAppContext().startService(intent)
        }
    }

    fun subscribeToShopCategory(shopCategory: ShopCategory?) {
        clearPostsCacheAndExpireHomeTabCache()

        realm.executeTransaction {
            // This sets isSubscribed on every shop of the category, and it must run inside a write
            // transaction.
            shopCategory?.shops?.setBoolean("isSubscribed", true)
        }
    }

    fun unsubscribeByCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        val category = realm.where(ShopCategory::class.java).equalTo("id", categoryId).findFirst()


        // The flags are cleared before posts are removed, matching the order used by
        // subscribeByCategory.
        unsubscribeFromShopCategory(category)

        removePostsFromShopCategoryFromUser(category)
        logShopsAndShopCategoryUnubscribeEvents(category, screen)
    }

    fun unsubscribeFromShopCategory(shopCategory: ShopCategory?) {
        clearPostsCacheAndExpireHomeTabCache()

        realm.executeTransaction {
            shopCategory?.shops?.setBoolean("isSubscribed", false)
        }
    }

    fun unsubscribeShop(realm: Realm, shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        clearPostsCacheAndExpireHomeTabCache()

        // Unlike subscribeShop, this starts no post-fetch service.
        executeTransactionWithGuest(realm) { tempRealm, guest ->
            SubscriptionManager.unsubscribeFromShop(shop, guest)

            val shopCopy = tempRealm.copyFromRealm(shop)
            // Log Event
            executeInBackground {
                Events.unsubscribedToShop(shopCopy, screen)

                SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
            }
        }
    }
}

/*
 * Supplies the posts list's data and side effects: cached post loading, uncached extra-shop
 * loading, analytics for screens and viewed items, and following shops stored in Realm. Each
 * dependency comes from Koin lazily on first use, so building the interactor resolves none of
 * them. Follow and unfollow look the shop up locally first and only then change its subscription.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import com.google.gson.reflect.TypeToken

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.interceptors.SubscriptionsInterceptor
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.util.createEmptySingle
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import java.util.concurrent.TimeUnit

import org.koin.core.qualifier.named
import org.koin.core.parameter.parametersOf
import org.koin.core.component.KoinComponent

class PostsListInteractor : BaseRxInteractor(), PostsListContract.Interactor, KoinComponent {
    // Dependencies are resolved lazily from the Koin root scope.
    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // This API is the qualified variant built with a SubscriptionsInterceptor passed as a
        // parameter, unlike the unqualified lookups below.
        getKoin().get<IQuanolioApi>(
                IQuanolioApi::class,
                named("withExtraInterceptors"),
                { parametersOf(listOf(SubscriptionsInterceptor())) }
        )
    }
    private val cacheManager: ICacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ICacheManager>(ICacheManager::class, null, null)
    }
    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IEventsLogger>(IEventsLogger::class, null, null)
    }
    private val realm: Realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Realm>(Realm::class, null, null)
    }

    override fun getItems(dataUrl: String): Single<List<RowItem.Post>> {
        // Results are cached per dataUrl under the see-all-posts tag for one hour. The TypeToken
        // keeps the list's element type for deserialization, and the lambda supplies the network
        // load.
        return cacheManager.getCachedData(
                KeyTag.SEE_ALL_POSTS,
                dataUrl,
                object: TypeToken<List<RowItem.Post>>() {}.type,
                ExpirationTime(1, TimeUnit.HOURS)
        ) {
            api.getAllListPosts(dataUrl)
        }
    }

    override fun getExtraPosts(dataUrl: String): Single<List<RowItem.ExtraShops>> {
        // Extra posts are fetched on every call without caching, and the request asks for the
        // posts' thumbnail, period and field data in the same response.
        return api.getAllExtraPosts(dataUrl, "posts.thumbnail,posts.postperiods,posts.postfields")
    }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logScreenStarted(screen)
    }

    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) {
        eventLogger.logScreenStopped(screen, rowType)
    }

    override fun startView(item: RowItem) {
        // Only posts and extra-shop rows are tracked, and other row types produce no view event.
        if (item is RowItem.Post || item is RowItem.ExtraShops) {
            eventLogger.logViewStarted(item)
        }
    }

    override fun stopView(item: RowItem, screen: AnalyticsEvent.ScreenEnum) {
        // Post stops are logged together with the screen, while extra-shop stops are logged
        // without it.
        when (item) {
            is RowItem.Post -> eventLogger.logViewStopped(item, screen)
            is RowItem.ExtraShops -> eventLogger.logViewStopped(item)
            else -> Unit
        }
    }

    override fun findShopById(shopId: Int): Shop? {
        // Queries Realm on the id field and returns the first match, or null if there is none.
        return realm.where(Shop::class.java).equalTo("id", shopId).findFirst()
    }

    override fun followShopById(shopId: Int): Single<Shop> {
        // The subscription change runs at once, during this call and before anything subscribes to
        // the returned Single, which then only emits the same shop. An unknown id yields
        // createEmptySingle instead.
        return findShopById(shopId)?.let {
            ShopsSubscriptionsFacade.subscribeShop(realm, it, AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS)
            Single.just(it)
        } ?: createEmptySingle()
    }

    override fun unfollowShopById(shopId: Int): Single<Shop> {
        return findShopById(shopId)?.let {
            ShopsSubscriptionsFacade.unsubscribeShop(realm, it, AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS)
            Single.just(it)
        } ?: createEmptySingle()
    }
}

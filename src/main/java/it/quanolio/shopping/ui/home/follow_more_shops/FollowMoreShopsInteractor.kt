/*
 * Loads the shops for a row from the consumer API and marks each one as subscribed or not by
 * matching it against shops the facade finds locally, and also subscribes to or unsubscribes from
 * single shops. In getShops the API call runs on the io scheduler, then the local lookup runs on
 * the main thread, then updateSubscriptions copies the local subscribed flags onto the API shops.
 * Subscribe and unsubscribe look up the shop through the facade first and emit an unmanaged copy
 * of it. Screen start and stop are reported to the events logger.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.interceptors.SubscriptionsInterceptor
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.home.follow_more_shops.shop_facade.IShopFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class FollowMoreShopsInteractor : BaseRxInteractor(), FollowMoreShopsContract.Interactor, KoinComponent {

    private val shopFacade: IShopFacade by inject()
    /**
     * Resolves the ConsumerApi registered under the "withExtraInterceptors" name, passing a list
     * holding one SubscriptionsInterceptor as its parameter.
     */
    private val api: ConsumerApi by inject(named("withExtraInterceptors")) {
        parametersOf(listOf(SubscriptionsInterceptor()))
    }
    private val eventLogger: IEventsLogger by inject()

    override fun getShops(rowId: Int): Single<List<Shop>> {
        return api.getActiveShops(rowId.toString())
            .subscribeOn(Schedulers.io())
            .flatMap {
                // Collects the ids of the fetched shops so the local lookup asks only for those
                // shops.
                val shopIds: Array<Int> = it.map { shop -> shop.id }.toTypedArray()
                // The local query is made to run on the main thread, unlike the API call above,
                // and the merged API list is what getShops finally emits.
                getAllShopsFromRealm(shopIds)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap { managedShopsFromRealm -> updateSubscriptions(it, managedShopsFromRealm) }
            }
    }

    override fun logScreenStartEvent() {
        eventLogger.logScreenStarted(AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS)
    }

    override fun logScreenStopEvent(rowType: RowType, position: Int) {
        eventLogger.logScreenStopped(AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS, rowType, position)
    }

    override fun subscribeToShop(shopId: Int): Single<Shop> {
        val shop = shopFacade.findShopById(shopId)
        // Only a shop found locally is passed to the facade; for an unknown id the facade call is
        // skipped and the returned Single fails.
        shop?.apply { shopFacade.subscribeShop(this, AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS) }
        return returnShopOrEmpty(shop)
    }

    override fun unsubscribeFromShop(shopId: Int): Single<Shop> {
        val shop = shopFacade.findShopById(shopId)
        shop?.apply { shopFacade.unsubscribeShop(this, AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS) }
        return returnShopOrEmpty(shop)
    }

    override fun anyShopHasLogo(): Boolean {
        shopFacade.allShops?.let {
            it.forEach { shop ->
                shop.logo?.urls?.thumbnail?.let {
                    // Returns true at the first shop whose thumbnail URL is non-empty; a null shop
                    // list, or no shop with such a thumbnail, gives false.
                    if (it.isNotEmpty()) return true
                }
            }
        }
        return false
    }

    private fun returnShopOrEmpty(shop: Shop?): Single<Shop> {
        return if (shop != null) {
            // Emits the unmanaged instance the facade returns for the shop, not the shop object
            // found by the lookup.
            Single.just(shopFacade.getUnmanagedInstance(shop))
        } else {
            // An empty Observable has no first item, so this Single fails with
            // NoSuchElementException.
            Observable.empty<Shop>().firstOrError()
        }
    }

    private fun getAllShopsFromRealm(shopIds: Array<Int>): Single<List<Shop>> {
        return Single.fromCallable { shopFacade.findShopsByIds(shopIds) }
    }

    /**
     * Iterate through non-managed shops downloaded from backend and check if they exist on local Realm to check if shop
     * is subscribed.
     */
    private fun updateSubscriptions(shopsFromApi: List<Shop>, shopsFromRealm: List<Shop>): Single<List<Shop>> {
        // A shop missing locally counts as not subscribed; e.g. API shops 1 and 2 with only shop 1
        // stored and subscribed end up true and false.
        shopsFromApi.forEach { nonManagedshop ->
            val isSubscribed = shopsFromRealm.firstOrNull { nonManagedshop.id == it.id }?.subscribed ?: false
            nonManagedshop.subscribed = isSubscribed
        }
        return Single.just(shopsFromApi)
    }
}

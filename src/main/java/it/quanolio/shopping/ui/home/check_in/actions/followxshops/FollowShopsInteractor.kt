/*
 * Serves the follow-shops presenter by wrapping injected services. Each dependency is resolved
 * from Koin lazily on first use. followXShops calls the API and rewrites the response message,
 * loadShops reads only active shops, and the remaining methods delegate storage and analytics.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.shop.FollowShopResponse
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.ui.home.follow_more_shops.shop_facade.IShopFacade
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent

class FollowShopsInteractor : BaseRxInteractor(), FollowShopsContract.Interactor, KoinComponent {

    // Dependencies

    private val consumerApi: ConsumerApi by lazy {
        // Resolving lazily means an unregistered binding fails on first use, not when the
        // interactor is built.
        getKoin().get<ConsumerApi>(ConsumerApi::class, null, null)
    }
    private val successMessageDecoder: ISuccessPointsMessageDecoder by lazy {
        getKoin().get<ISuccessPointsMessageDecoder>(ISuccessPointsMessageDecoder::class, null, null)
    }
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy {
        getKoin().get<IAuthFacadeAdapter>(IAuthFacadeAdapter::class, null, null)
    }
    private val shopFacade: IShopFacade by lazy {
        getKoin().get<IShopFacade>(IShopFacade::class, null, null)
    }

    // PUBLIC ------------------------------------------------------------------------------------->

    override fun followXShops(shopIds: List<Int>): Single<FollowShopResponse> =
        consumerApi.followShops(mapOf("shop_id" to shopIds)).map { response ->
            response.copy(message = successMessageDecoder.decodeSuccessMessage(response.message))
        }

    /**
     * A null shop list becomes an empty result instead of an error, and inactive shops are
     * dropped.
     */
    override fun loadShops(): List<Shop> =
        shopFacade.allShops.orEmpty().filter { it.isActive }

    override fun saveUpdatedGuest(guest: Guest) =
        authFacadeAdapter.replaceCurrentGuestInTransaction(guest)

    /**
     * Events.earnedPoints takes points before the shop count, which is the reverse of this
     * method's parameter order, so the arguments are swapped on purpose. For example, 3 shops and
     * 50 points are passed as 50, then the type, then 3.
     */
    override fun logEarnedPoints(shops: Int, points: Int) {
        Events.earnedPoints(
            points,
            AnalyticsEvent.EarnedPointsType.FOLLOW_X_SHOPS,
            shops,
            null,
            null
        )
    }
}

package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import e5.a_2

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.shop.FollowShopResponse
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.ui.home.follow_more_shops.shop_facade.IShopFacade
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

/**
 * followXShops sends every id under the single "shop_id" key and decodes the response message
 * before returning it.
 */
class FollowShopsInteractor : a_2(), FollowShopsContract.Interactor, ka.a_2 {

    // Dependencies

    private val consumerApi: ConsumerApi by lazy {
        // Each dependency is fetched from Koin on first use and then cached by lazy.
        getKoin().d().i().g<ConsumerApi>(ConsumerApi::class, null, null)
    }
    private val successMessageDecoder: ISuccessPointsMessageDecoder by lazy {
        getKoin().d().i().g<ISuccessPointsMessageDecoder>(ISuccessPointsMessageDecoder::class, null, null)
    }
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy {
        getKoin().d().i().g<IAuthFacadeAdapter>(IAuthFacadeAdapter::class, null, null)
    }
    private val shopFacade: IShopFacade by lazy {
        getKoin().d().i().g<IShopFacade>(IShopFacade::class, null, null)
    }

    // PUBLIC ------------------------------------------------------------------------------------->

    override fun followXShops(shopIds: List<Int>): y_2<FollowShopResponse> =
        consumerApi.followShops(mapOf("shop_id" to shopIds)).v { response ->
            response.copy(message = successMessageDecoder.decodeSuccessMessage(response.message))
        }

    /**
     * A null shop list becomes empty, and inactive shops are dropped.
     */
    override fun loadShops(): List<Shop> =
        shopFacade.allShops.orEmpty().filter { it.isActive }

    /**
     * Swaps the stored guest for the one given, without merging fields.
     */
    override fun saveUpdatedGuest(guest: Guest) =
        authFacadeAdapter.replaceCurrentGuestInTransaction(guest)

    override fun logEarnedPoints(shops: Int, points: Int) {
        // Points come first here, then the type and then the shop count, which is the reverse of
        // this method's own parameter order.
        Events.earnedPoints(
            points,
            AnalyticsEvent.EarnedPointsType.FOLLOW_X_SHOPS,
            shops,
            null,
            null
        )
    }
}

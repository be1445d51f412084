/*
 * Implements the follow-categories interactor on top of Realm, the consumer API, the Events logger
 * and ShopsSubscriptionsFacade. Categories are read from QuanolioRealm.getRealm(), while the guest
 * comes from the Realm injected through Koin. Subscribing and unsubscribing pass the category id
 * and screen straight to the facade. logSubscribedCategories records a local analytics event and
 * then returns the API call.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.content.Context

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FollowCategoriesInteractor : BaseRxInteractor(),
                                   FollowCategoriesContract.Interactor, KoinComponent {
    /**
     * Koin's inject is lazy, so each dependency is resolved on first use rather than at
     * construction.
     */
    private val consumerApi: ConsumerApi by inject()
    private val realm: Realm by inject()

    /**
     * Reads from QuanolioRealm.getRealm(), not from the injected realm, and sorts ascending by
     * name. Every access runs a fresh query.
     */
    override val shopCategories: List<ShopCategory>
        get() = QuanolioRealm.getRealm().where(
            ShopCategory::class.java
        ).findAll().sort(
            "name"
        )

    /**
     * Queries again on every access and takes the first Guest found, giving null when none is
     * stored.
     */
    override val guestId: Int? get() = realm.where(Guest::class.java).findFirst()?.id

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }

    override fun subscribeCategory(
        context: Context, categoryId: Int,
        screen: AnalyticsEvent.ScreenEnum
    ) {
        ShopsSubscriptionsFacade.subscribeByCategory(categoryId, screen)
    }

    override fun unsubscribeCategory(
        categoryId: Int,
        screen: AnalyticsEvent.ScreenEnum
    ) {
        ShopsSubscriptionsFacade.unsubscribeByCategory(categoryId, screen)
    }

    override fun logSubscribedCategories(
        guestId: Int,
        subscribedCategories: String
    ): Single<Unit> {
        // The event is logged as soon as this method is called, before the returned Single is
        // subscribed and whatever the request's outcome.
        Events.categoriesSubscribed(subscribedCategories)
        // The request carries the category string first and the guest id second.
        return consumerApi.followCategories(LogSubscriptionsRequest(subscribedCategories, guestId))
    }
}

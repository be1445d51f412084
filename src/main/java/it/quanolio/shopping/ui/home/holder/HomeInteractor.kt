/*
 * Supplies the home screen's logic. It reads and writes the new-home-tab onboarding flag in
 * injected storage, answers the login and feature-flag checks, fills a cache with action triggers
 * fetched in the background, and logs earned points together with the stored guest's balance. Each
 * dependency is a lazy Koin injection, resolved on first use.
 */
package it.quanolio.shopping.ui.home.holder

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class HomeInteractor : HomeContract.Interactor, BaseRxInteractor(), KoinComponent {

    private val storageManager by inject<IStorageManager>()
    private val cacheManager by inject<ICacheManager>()
    private val consumerApi by inject<ConsumerApi>()
    private val realm by inject<Realm>()
    private val eventLogger by inject<IEventsLogger>()

    override fun preloadActions() {
        // Fire-and-forget: the request runs on the IO scheduler and nothing is returned, so
        // callers cannot observe when the cache is filled.
        consumerApi.actionTriggersGet()
                .subscribeOn(Schedulers.io())
                .subscribeSafe {
                    // Stored under the LOYALTY_BALANCE tag with a fixed key, so readers must use
                    // this exact pair.
                    cacheManager.cacheData(KeyTag.LOYALTY_BALANCE, "actions_cache_key", it)
                }
    }

    override fun isUserLoggedIn(): Boolean = AuthFacade.isLoggedIn()

    override fun hasShownNewHomeTabOnboarding(): Boolean {
        // Until setHasSeenNewHomeTabOnboarding stores true, this yields the storage manager's
        // result for an unset key.
        val hasShown = storageManager.getBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR.value)
        return hasShown
    }

    override fun setHasSeenNewHomeTabOnboarding() {
        storageManager.saveBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR.value, true)
    }

    override fun shouldShowActionTriggers(): Boolean {
        return FeatureFlags.SHOULD_SHOW_ACTION_TRIGGERS
    }

    override fun logEarnedPoints(earnedPoints: Int, regionId: Int?, regionName: String?) {
        // Current balance of the stored guest, 0 when there is none
        val balance = realm.where(Guest::class.java).findFirst()?.balance ?: 0
        // Every event is tagged as a region visit, whatever the caller's context.
        eventLogger.logEarnedPoints(
                earnedPoints,
                balance,
                AnalyticsEvent.EarnedPointsType.REGION_VISIT,
                regionId,
                regionName
        )
    }
}

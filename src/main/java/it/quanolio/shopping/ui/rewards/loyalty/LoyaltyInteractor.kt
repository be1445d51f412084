/*
 * Supplies the loyalty presenter with data and side effects. It reads the first stored Guest to
 * decide whether tiers apply, passes the first-login step to the auth adapter, and forwards screen
 * start, stop and search clicks to the events logger.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.content.Context
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger

class LoyaltyInteractor: BaseRxInteractor(), LoyaltyContract.Interactor, org.koin.core.component.KoinComponent {

    // Dependencies are resolved lazily from the Koin root scope
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IAuthFacadeAdapter>()
    }
    private val realm: Realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Realm instances are confined to the thread that opened them, so areTiersEnabled must run
        // on that thread.
        getKoin().get<Realm>()
    }
    private val eventsFacadeLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IEventsLogger>()
    }

    /**
     * Returns true only when a Guest exists, it has a tier and the feature flag is on. With no
     * stored Guest it returns false; a Guest with a tier still gives false while
     * CAN_SHOW_TIER_CARD is false.
     */
    override fun areTiersEnabled(): Boolean {
        val guest = realm.where(Guest::class.java).findFirst()
        return guest?.tier != null && FeatureFlags.CAN_SHOW_TIER_CARD
    }

    override fun attemptFirstLoginAction(context: Context) {
        authFacadeAdapter.attemptFirstLoginAction(context)
    }

    override fun logStarted(screen: ScreenEnum) {
        eventsFacadeLogger.logScreenStarted(screen)
    }

    override fun logStopped(screen: ScreenEnum) {
        eventsFacadeLogger.logScreenStopped(screen)
    }

    override fun logSearchClick(screen: ScreenEnum) {
        eventsFacadeLogger.logSearchClicked(screen)
    }
}

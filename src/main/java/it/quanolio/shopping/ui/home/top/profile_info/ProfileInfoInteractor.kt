/*
 * Reads the stored guest record from the injected Realm database and exposes its first name, point
 * balance and tier to the profile header, along with the weekly region count, the onboarding check
 * and a click analytics call. Koin supplies the Realm, points facade and events logger lazily, on
 * first use. Guest-based values are queried again on every access. A missing name or balance
 * becomes an empty Maybe rather than a placeholder value.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Maybe
import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.onboarding.OnboardingChecker

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ProfileInfoInteractor : BaseRxInteractor(), ProfileInfoContract.Interactor, KoinComponent {
    private val realm by inject<Realm>()

    private val pointFacade by inject<IPointsFacade>()

    private val eventLogger by inject<IEventsLogger>()

    /**
     * Runs a fresh query on every read and is null when no Guest is stored, so each caller that
     * touches it sees the current database contents.
     */
    private val guest: Guest?
        get() = realm.where(Guest::class.java).findFirst()

    override val firstName: Maybe<String>
        get() = Single.fromCallable {
            // A null guest or a null name yields an empty string, which the filter turns into an
            // empty completion instead of an emission.
            guest?.firstName ?: ""
        }.filter { l -> l.isNotEmpty() }

    override fun areTiersEnabled(): Boolean {
        // Both conditions must hold, so a guest with a tier still reads false while the feature
        // flag is off.
        return guest?.tier != null && FeatureFlags.CAN_SHOW_TIER_CARD
    }

    override val activeWeeklyRegionCount: Int
        get() = pointFacade.getRegionsForWeek().size

    // -1 marks a missing balance and is filtered out
    override val balance: Maybe<Int>
        get() = Single.fromCallable { guest?.balance ?: -1 }.filter { l -> l != -1 }

    override val tier: Tier?
        get() = guest?.tier

    override fun shouldStartOnBoardingTour(): Boolean {
        return OnboardingChecker.shouldStartOnboardingTour()
    }

    override fun logTierInfoCardOpenClick() {
        eventLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_OPEN_TIER_INFO_CARD)
    }
}

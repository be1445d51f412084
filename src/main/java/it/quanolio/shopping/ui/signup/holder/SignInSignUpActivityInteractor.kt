/*
 * Supplies the screen's demographics check from a Koin-injected repository and records the
 * logged-in analytics event.
 */
package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SignInSignUpActivityInteractor : BaseRxInteractor(), SignInSignUpActivityContract.Interactor, KoinComponent {

    private val demographicsRepository: IDemographicsRepository by inject()

    /**
     * Yields true when any dynamic demographic value is null. For example, values [a, null] give
     * true, while an empty list gives false.
     */
    override fun checkDemographics() =
        demographicsRepository.getDynamicDemographics().map { it.map { e -> e.value } }.map { it.any { e -> e == null } }

    override fun logLoggedIn() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.LOGGED_IN)
    }
}

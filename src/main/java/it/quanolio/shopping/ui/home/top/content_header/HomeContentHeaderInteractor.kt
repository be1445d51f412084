/*
 * Gives the presenter data and analytics logging through dependencies injected by Koin. The
 * mall-group strategy decides whether malls can be listed, the organization repository supplies
 * the current mall name, and the events logger records the header's clicks.
 */
package it.quanolio.shopping.ui.home.top.content_header

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HomeContentHeaderInteractor : BaseRxInteractor(),
    HomeContentHeaderContract.Interactor,
    KoinComponent {

    /**
     * These are resolved lazily by Koin on first access, so they must be registered before any
     * method here runs.
     */
    private val eventsLogger: IEventsLogger by inject()
    private val organizationRepository: IOrganizationRepository by inject()
    private val strategiesFactory: AppStrategiesFactory by inject()

    override fun canListMalls(): Boolean = strategiesFactory.mallGroupStrategy.canListMalls()

    /**
     * If the organization or its name is null, the result is "".
     */
    override fun getCurrentMallName(): String = organizationRepository.getOrganization()?.name ?: ""

    override fun logSearchClick(screen: AnalyticsEvent.ScreenEnum) {
        eventsLogger.logSearchClicked(screen)
    }

    override fun logSelectMallClick() {
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_MALL_SELECTOR)
    }
}

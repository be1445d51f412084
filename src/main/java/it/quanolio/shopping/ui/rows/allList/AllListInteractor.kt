/*
 * Passes search-tap analytics to an IEventsLogger that Koin resolves lazily the first time
 * eventLogger is read.
 */
package it.quanolio.shopping.ui.rows.allList

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AllListInteractor : BaseRxInteractor(),
        AllListContract.Interactor,
        KoinComponent {

    private val eventLogger: IEventsLogger by inject()

    override fun logSearchClicked(screenEnum: AnalyticsEvent.ScreenEnum) {
        eventLogger.logSearchClicked(screenEnum)
    }
}

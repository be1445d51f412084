package it.quanolio.shopping.ui.rows.allList

import core.BaseInteractor
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.KoinComponent
import org.koin.core.inject

class AllListInteractor : BaseInteractor(),
        AllListContract.Interactor,
        KoinComponent {

    /**
     * Koin resolves the logger lazily, so a missing binding surfaces on the first log call.
     */
    private val eventLogger: IEventsLogger by inject()

    override fun logSearchClicked(screenEnum: AnalyticsEvent.ScreenEnum) {
        eventLogger.logSearchClicked(screenEnum)
    }
}

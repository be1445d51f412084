/*
 * Fetches competitions from the repository and forwards screen and item view start and stop
 * notifications to the analytics logger. Both dependencies are resolved from Koin.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionsListInteractor: BaseRxInteractor(),
        CompetitionsListContract.Interactor,
        KoinComponent {

    /**
     * Both dependencies are injected lazily by Koin, so a missing binding fails at first use
     * rather than at construction.
     */
    private val eventLogger: IEventsLogger by inject()
    private val competitionRepo: ICompetitionRepository by inject()

    /**
     * Returns the repository's Single unchanged; the presenter keeps its own copy of the last
     * result.
     */
    override fun getItems(dataUrl: String): Single<List<RowItem.Competition>> = competitionRepo.getCompetitions(dataUrl)
    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)
    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) = eventLogger.logScreenStopped(screen, rowType)
    override fun startView(item: RowItem.Competition) = eventLogger.logViewStarted(item)
    override fun stopView(item: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum) = eventLogger.logViewStopped(item, screen)
}

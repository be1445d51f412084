/*
 * Builds the daily card's list from the points facade, one entry per region open today. Each entry
 * is marked checked in when a matching action appears among today's actions. It also logs the
 * click on the weekly-points button.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.ui.home.check_in.PointsStatusIconModel
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CheckInModalDailyInteractor : BaseRxInteractor(), CheckInModalDailyContract.Interactor, KoinComponent {

    /**
     * Both are injected lazily by Koin and resolved on first use.
     */
    private val pointsFacade: IPointsFacade by inject()
    private val eventsLogger: IEventsLogger by inject()

    /**
     * One item per region open today; a region counts as checked in when one of today's region
     * visits (actions of type 4) has it as subject.
     */
    override fun getPointsStatuses(): List<PointsStatusIconModel> {
        // Example: actions [(type 4, subject 7), (type 2, subject 9)] give [7]. Regions 7 and 9
        // then yield 7 CHECKED_IN and 9 NOT_CHECKED_IN.
        val checkedInRegionIds = pointsFacade.getActionsForToday().filter { it.action_type == 4 }.map { it.subject_id }
        // A missing name becomes an empty string and a missing value becomes 0 points.
        return pointsFacade.getRegionsForToday().map { region ->
            PointsStatusIconModel(
                    checkInStatus = if (region.id in checkedInRegionIds) PointsStatusIconModel.RegionCheckInStatus.CHECKED_IN
                    else PointsStatusIconModel.RegionCheckInStatus.NOT_CHECKED_IN,
                    regionName = region.name ?: "",
                    regionPoints = region.value ?: 0
            )
        }
    }

    override fun logWeeklyPointsClick() {
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_CARD_WEEKLY_STATUS)
    }
}

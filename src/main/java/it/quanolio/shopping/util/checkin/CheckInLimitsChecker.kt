/*
 * Answers whether check-ins should be blocked, reading today's date from the time provider and
 * counts from the points facade.
 */
package it.quanolio.shopping.util.checkin

import it.quanolio.shopping.ui.home.check_in.modal.util.ITimeProvider

class CheckInLimitsChecker(private val timeProvider: ITimeProvider, private val pointsFacade: IPointsFacade) : ICheckInLimitsChecker {
    /**
     * Reached once points meet the limit: a limit of 10 with 10 points gives true, and a limit of
     * 0 is always reached.
     */
    override fun isDailyRegionVisitsLimitReached(): Boolean {
        return timeProvider.today.time.let { today ->
            pointsFacade.getRegionVisitsPointsLimitForDay(today) <= pointsFacade.getRegionVisitsPointsForDay(today)
        }
    }

    /**
     * Counts this week's visits per active region for today; a region without a weekly limit makes
     * the result false, and no active regions makes it true.
     */
    override fun isWeeklyCheckInLimitReachedForAllRegionsToday() =
        pointsFacade.run {
            getRegionVisitsThisWeek().let { visitsThisWeek ->
                getRegionsForToday().filter { it.isActive }.all { region ->
                    region.weeklyLimit?.let { limit ->
                        limit <= visitsThisWeek.count { it.subject_id == region.id }
                    } ?: false
                }
            }
        }
}

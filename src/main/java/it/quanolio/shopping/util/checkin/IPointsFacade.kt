/*
 * Reads points data by day and by week: actions, regions, region-visit points with their daily
 * limit, and which days have check-ins.
 */
package it.quanolio.shopping.util.checkin

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import java.util.Calendar
import java.util.Date

interface IPointsFacade {
    fun getActionsForDay(d: Date): List<Action>
    fun getRegionsForDay(d: Date): List<Region>
    fun getRegionVisitsPointsForDay(d: Date): Int
    fun getRegionVisitsPointsLimitForDay(d: Date): Int
    fun getWeeklyCheckInsLimit(): Int
    fun hasCheckInOn(c: Calendar): Boolean
    fun hasCheckInToday(): Boolean
    fun getActionsForToday(): List<Action>
    fun getDaysWithCheckInsInThisWeek(): List<Calendar>
    fun getRegionsForToday(): List<Region>
    fun getRegionsForWeek(): List<Region>
    /**
     * CheckInLimitsChecker counts these actions per region by matching each subject_id against the
     * region id.
     */
    fun getRegionVisitsThisWeek(): List<Action>
}

/*
 * Answers check-in and points questions from the injected Realm by querying Action and Region
 * records inside time windows. The window bounds for a given day or the current week come from the
 * injected ITimeHelper. Each public method builds its bounds, calls one of three private query
 * helpers, and then counts, sums, dedupes or tests the results. Actions are picked by action_type
 * (1 and 4 by default, only 4 for region visits) and sorted by created_at, while regions are
 * picked by overlap with the window.
 */
package it.quanolio.shopping.util.checkin

import io.realm.Realm
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.util.ITimeHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Calendar
import java.util.Date

private const val DAYS_IN_WEEK_COUNT = 7

class PointsFacade : IPointsFacade, KoinComponent {

    private val realm: Realm by inject()
    private val timeHelper: ITimeHelper by inject()

    /**
     * Sorted by created_at ascending, which lets getDaysWithCheckInsInThisWeek keep each day's
     * earliest action.
     */
    private fun getActionsInPeriod(
        monday: Calendar,
        sunday: Calendar,
        types: Array<Int> = arrayOf(1, 4)
    ) = realm.where(Action::class.java)
        .`in`("action_type", types)
        .between("created_at", monday.time, sunday.time)
        .sort("created_at")
        .findAll()

    private fun getRegionVisitsActionsInPeriod(monday: Calendar, sunday: Calendar): List<Action> =
        getActionsInPeriod(monday, sunday, arrayOf(4))

    /**
     * Overlap test with strict comparisons: a region whose stop equals the window's begin, or
     * whose start equals its end, is not returned.
     */
    private fun getRegionsInPeriod(beginOfPeriod: Calendar, endOfPeriod: Calendar) =
        realm.where(Region::class.java)
            .lessThan("start", endOfPeriod.time)
            .greaterThan("stop", beginOfPeriod.time)
            .findAll()


    override fun getActionsForDay(day: Date): List<Action> {
        val beginOfDay = timeHelper.atStartOfDay(day)
        val endOfDay = timeHelper.atEndOfDay(day)
        return getActionsInPeriod(beginOfDay, endOfDay)
    }

    override fun getActionsForToday() = getActionsForDay(Date())

    override fun getDaysWithCheckInsInThisWeek(): List<Calendar> {
        val beginOfWeek = timeHelper.startOfCurrentWeek()
        val endOfWeek = timeHelper.startOfNextWeek()
        val weekActions = getRegionVisitsActionsInPeriod(beginOfWeek, endOfWeek)
        val weekDays = weekActions.map { action ->
            val cal = Calendar.getInstance()
            cal.time = action.created_at
            cal
        }

        // keep only the first entry for each day of the month
        val seen: MutableSet<Int> = HashSet()
        // Set.add returns false for a day already seen, so one Calendar per day remains;
        // day-of-month keys stay unique only while the window spans less than a month.
        return weekDays.filter { seen.add(it.get(Calendar.DAY_OF_MONTH)) }
    }

    override fun getRegionVisitsPointsForDay(day: Date) =
        getRegionVisitsActionsInPeriod(
            timeHelper.atStartOfDay(day),
            timeHelper.atEndOfDay(day)
        )
            .map { it.value }
            .sum()

    override fun getRegionVisitsPointsLimitForDay(day: Date) =
        getRegionsForDay(day)
            .map { region -> region.value.toInt() }
            .sum()

    override fun getRegionVisitsThisWeek(): List<Action> {
        val mondayThisWeek = timeHelper.startOfCurrentWeek()
        val mondayNextWeek = timeHelper.startOfNextWeek()
        return getRegionVisitsActionsInPeriod(mondayThisWeek, mondayNextWeek)
    }

    override fun getRegionsForDay(day: Date): List<Region> {
        val beginOfDay = timeHelper.atStartOfDay(day)
        val endOfDay = timeHelper.atEndOfDay(day)
        return getRegionsInPeriod(beginOfDay, endOfDay)
    }

    override fun getRegionsForToday(): List<Region> = getRegionsForDay(Date())

    override fun getRegionsForWeek(): List<Region> {
        val beginOfWeek = timeHelper.startOfCurrentWeek()
        val endOfWeek = timeHelper.endOfWeek()
        return getRegionsInPeriod(beginOfWeek, endOfWeek)
    }

    override fun getWeeklyCheckInsLimit(): Int {
        val regions = getRegionsForWeek().filter { it.isActive }
        // an active region without a weekly limit lifts the limit
        val isUnlimited = regions.any { it.weeklyLimit == null }
        // Example: active limits 2 and 3 give 3; a week with no active region gives 7, and so does
        // one with any active region whose limit is null.
        return if (isUnlimited) DAYS_IN_WEEK_COUNT
        else regions.mapNotNull { it.weeklyLimit }.maxOrNull() ?: DAYS_IN_WEEK_COUNT
    }

    override fun hasCheckInOn(day: Calendar): Boolean {
        // Only the calendar's instant is used, and both bounds are derived from the same Date.
        val (beginOfDay, endOfDay) = day.time.run {
            timeHelper.atStartOfDay(this) to timeHelper.atEndOfDay(this)
        }
        val actions = getRegionVisitsActionsInPeriod(beginOfDay, endOfDay)
        return actions.isNotEmpty()
    }

    override fun hasCheckInToday(): Boolean = Calendar.getInstance().let { hasCheckInOn(it) }

}

/*
 * Builds this week's day icon models from the points facade and the time helper. In limited mode
 * the list holds checked-in days first, then placeholders for missed days and for days still to
 * come, up to the limit. In unlimited mode it holds one model per calendar day of the week, each
 * with a derived status. It also answers today's region queries and logs the daily-card click.
 * Each query calls the facade again and keeps no cache.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import it.quanolio.shopping.ui.home.check_in.CheckInDayIconModel
import it.quanolio.shopping.ui.home.check_in.modal.util.IDayNamesProvider
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.inject
import java.util.Calendar
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import org.koin.core.component.KoinComponent

class CheckInModalWeeklyInteractor : BaseRxInteractor(), CheckInModalWeeklyContract.Interactor, KoinComponent {

    private val pointsFacade: IPointsFacade by inject()
    private val eventsLogger: IEventsLogger by inject()
    private val dayNamesProvider: IDayNamesProvider by inject()
    private val timeHelper: ITimeHelper by inject()

    override fun getCheckInDaysLimit(): Int = pointsFacade.getWeeklyCheckInsLimit()

    /**
     * The label is the short name of the calendar's DAY_OF_WEEK. The maximum and current points
     * are read for that calendar's date.
     */
    private fun getIconModelForDay(status: Int, calendar: Calendar): CheckInDayIconModel {
        val checkInDayIconModel = CheckInDayIconModel(status, dayNamesProvider.getDayNameShort(calendar.get(Calendar.DAY_OF_WEEK)))
        checkInDayIconModel.maxPoints = pointsFacade.getRegionVisitsPointsLimitForDay(calendar.time)
        checkInDayIconModel.currentPoints = pointsFacade.getRegionVisitsPointsForDay(calendar.time)
        return checkInDayIconModel
    }

    // Missed means before today.
    private fun getNotLimitedCheckInStatus(calendar: Calendar) = when {
        // A check-in wins over the date test, so a past day with a check-in shows as CHECKED_IN.
        pointsFacade.hasCheckInOn(calendar) -> CheckInDayIconModel.CHECKED_IN
        // before() is strict, so a calendar equal to today's start is not yet, not missed.
        calendar.before(timeHelper.getTodayStart()) -> CheckInDayIconModel.MISSED_CHECKIN
        else -> CheckInDayIconModel.NOT_YET_CHECKED_IN
    }

    override fun getLimitedCheckinsItems(limit: Int): List<CheckInDayIconModel> {
        val todayCalendar = timeHelper.getTodayStart()
        val weeklyCheckins = mutableListOf<CheckInDayIconModel>()
        var day = timeHelper.startOfCurrentWeek()

        // One calendar is reused and moved to each check-in day. getIconModelForDay copies values
        // out of it, so every model still gets its own day.
        pointsFacade.getDaysWithCheckInsInThisWeek().forEach { checkInDay ->
            day.time = checkInDay.time
            weeklyCheckins.add(getIconModelForDay(CheckInDayIconModel.CHECKED_IN, day))
        }

        day = timeHelper.startOfCurrentWeek()
        // Skips past the days already checked in plus the days the limit drops. For example, with
        // limit 5 and 2 check-ins, the count starts 4 days after the week's start.
        day.add(Calendar.DAY_OF_MONTH, weeklyCheckins.size + (7 - limit))

        // Continuing that example, if today is 6 days after the week's start, days 4 and 5 add two
        // missed placeholders at index 0. These go before the checked-in models.
        while (day.before(todayCalendar)) {
            weeklyCheckins.add(0, CheckInDayIconModel.getUnknownMissedCheckedIn())
            day = timeHelper.getNextDay(day)
        }

        // The range is empty once the size reaches limit. The list is never trimmed, so it can
        // hold more than limit entries. In the example, one not-yet placeholder is added, for 5 in
        // all.
        for (j in weeklyCheckins.size..(limit - 1)) {
            weeklyCheckins.add(CheckInDayIconModel.getUnknownNotYetCheckedIn())
        }

        return weeklyCheckins
    }

    override fun getNotLimitedCheckinsItems(): List<CheckInDayIconModel> {
        var day = timeHelper.startOfCurrentWeek()

        val weeklyCheckins = mutableListOf<CheckInDayIconModel>()
        //not limited to last week days
        while (day.before(timeHelper.startOfNextWeek())) {
            // The loop steps one day at a time through getNextDay. It stops at the start of next
            // week, so only days of this week are listed.
            weeklyCheckins += getIconModelForDay(getNotLimitedCheckInStatus(day), day)
            day = timeHelper.getNextDay(day)
        }
        return weeklyCheckins
    }

    /**
     * Counts today's regions, while hasRegionsToday below only checks that at least one exists.
     */
    override fun getRegionCount(): Int = pointsFacade.getRegionsForToday().size

    override fun hasRegionsToday(): Boolean = pointsFacade.getRegionsForToday().any()

    override fun logDailyPointsClick() {
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_CARD_TODAY_STATUS)
    }
}

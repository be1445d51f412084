/*
 * Daily and weekly check-in limit checks used to block check-ins.
 */
package it.quanolio.shopping.util.checkin

interface ICheckInLimitsChecker {
    fun isDailyRegionVisitsLimitReached(): Boolean
    fun isWeeklyCheckInLimitReachedForAllRegionsToday(): Boolean
}

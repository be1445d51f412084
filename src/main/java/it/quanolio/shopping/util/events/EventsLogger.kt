/*
 * Implements IEventsLogger as a thin adapter over Events. Every method forwards its arguments to
 * one Events call, sometimes under a different name (closing the check-in modal is logged as
 * pointCardClosed) or in a different argument order, and returns whatever that call returns.
 * logClickEvent and logSimpleEvent forward to the same call. The two methods that take a generic
 * RowItem pick the matching typed Events overload by subclass and log nothing for MidSection,
 * CallToAction and Unknown. The class holds no state, so every instance behaves the same.
 */
package it.quanolio.shopping.util.events

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.getExhaustive

class EventsLogger : IEventsLogger {
    override fun logActivitySignUpClick(activityId: Int) = Events.activitySignUpClick(activityId)

    override fun logCheckInModalClosed() = Events.pointCardClosed()

    /**
     * Makes the same Events call as logSimpleEvent; the two differ only in name.
     */
    override fun logClickEvent(type: AnalyticsEvent.TypeEnum) = Events.simpleEvent(type)

    override fun logClickedDetails(locationId: String, locationName: String) =
        Events.logClickedDetails(locationId, locationName)

    override fun logClickedDirections(locationId: String, locationName: String, isFromMap: Boolean) =
        Events.logClickedDirections(locationId, locationName, isFromMap)

    override fun logClickedFloorEvent(floorName: String) = Events.clickedFloorEvent(floorName)

    override fun logClickedLocationOnMap(locationId: String, locationName: String) =
        Events.logClickedLocationOnMap(locationId, locationName)

    override fun logDismissedPrivacyDialog() = Events.dismissedPrivacyAgreement()

    /**
     * The arguments go in Events.earnedPoints's order (points, type, balance, point card id and
     * name), which differs from this method's.
     */
    override fun logEarnedPoints(
        pointsAvailable: Int,
        pointsEarned: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        rewardId: Int?,
        sourceData: String?
    ) = Events.earnedPoints(
        pointsEarned,
        earnedPointsType,
        pointsAvailable,
        rewardId,
        sourceData
    )

    override fun logFollowMoreShopsClicked() = Events.clickedFollowMoreShops()

    override fun logInvalidSessionSignOut() = Events.invalidSessionSignOut()

    override fun logMapCategoryClick(categoryName: String) = Events.mapCategoryClicked(categoryName)

    /**
     * A map location click is reported as a search-result click, with the query attached when
     * there was one; searchQuery may be null.
     */
    override fun logMapLocationClick(locationId: String, locationName: String, searchQuery: String?) =
        Events.mapSearchResultClicked(locationId, locationName, searchQuery)

    override fun logMapSearch(query: String) = Events.mapSearchQueryChange(query)

    override fun logMapUserLocationClick() = Events.mapSearchUserLocationClicked()

    override fun logRewardCategoryClicked(categoryId: Int?, name: String) =
        Events.clickedRewardCategory(categoryId, name)

    override fun logRowItemClicked(rowItem: RowItem, row: Row) =
        Events.clickedRowItem(rowItem, row)

    override fun logScreenStarted(screen: AnalyticsEvent.ScreenEnum) = Events.startView(screen)

    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum) = Events.stopView(screen)

    override fun logSearchClicked(screen: AnalyticsEvent.ScreenEnum) =
        Events.clickedSearchButton(screen)

    override fun logSeeAllClicked(row: Row) = Events.clickedSeeAll(row)

    override fun logSimpleEvent(type: AnalyticsEvent.TypeEnum) = Events.simpleEvent(type)

    override fun logViewStarted(extraShops: RowItem.ExtraShops) = Events.startView(extraShops)

    override fun logViewStarted(event: Event) = Events.startView(event)

    override fun logViewStarted(movie: MovieItem) = Events.startView(movie)

    /**
     * Also stops a screen view but tags it with the row type, and the next overload adds an index
     * as well.
     */
    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) =
        Events.stopView(screen, rowType)

    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum, rowType: RowType, index: Int) =
        Events.stopView(screen, rowType, index)

    override fun logViewStopped(reward: RowItem.Reward, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(reward, screen)

    override fun logViewStopped(competition: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(competition, screen)

    override fun logViewStopped(extraShops: RowItem.ExtraShops) = Events.stopView(extraShops)

    override fun logViewStopped(event: Event, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(event, screen)

    override fun logViewStopped(movie: MovieItem, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(movie, screen)

    override fun logViewStopped(post: RowItem.Post, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(post, screen)

    /**
     * Routes a generic row item to its typed startView overload; ExtraShops goes through this
     * class's own overload, which reaches Events.startView with the same item.
     */
    override fun logViewStarted(rowItem: RowItem) {
        // Calling getExhaustive on the result makes this when an expression, so the compiler
        // requires a branch for every RowItem case, and a new subclass will not build until it is
        // handled here.
        when (rowItem) {
            is RowItem.Activity -> Events.startView(rowItem)
            is RowItem.Competition -> Events.startView(rowItem)
            is RowItem.ExtraShops -> logViewStarted(rowItem)
            is RowItem.Film -> Events.startView(rowItem)
            is RowItem.MidSection -> Unit
            is RowItem.Post -> Events.startView(rowItem)
            is RowItem.Reward -> Events.startView(rowItem)
            // CallToAction and Unknown are matched by equality rather than by an is type check.
            RowItem.CallToAction -> Unit
            RowItem.Unknown -> Unit
        }.getExhaustive()
    }

    /**
     * Here Events.stopView takes the item, then the row, then the screen; ExtraShops is logged
     * with the row but no screen, bypassing logViewStopped(extraShops), which passes neither.
     */
    override fun logViewStopped(screen: AnalyticsEvent.ScreenEnum, rowItem: RowItem, row: Row) {
        when (rowItem) {
            is RowItem.Activity -> Events.stopView(rowItem, row, screen)
            is RowItem.Competition -> Events.stopView(rowItem, row, screen)
            is RowItem.ExtraShops -> Events.stopView(rowItem, row)
            is RowItem.Film -> Events.stopView(rowItem, row, screen)
            is RowItem.MidSection -> Unit
            is RowItem.Post -> Events.stopView(rowItem, row, screen)
            is RowItem.Reward -> Events.stopView(rowItem, row, screen)
            RowItem.CallToAction -> Unit
            RowItem.Unknown -> Unit
        }.getExhaustive()
    }

}

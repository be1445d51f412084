/*
 * Declares the analytics logging contract that screens and views call into. Its members fall into
 * groups: screen start and stop, plain and click events, view start and stop for content items,
 * earned points, dialog and session events, and specific clicks. It holds no state or logic of its
 * own, so any pairing or timing of start and stop calls is left to implementations.
 */
package it.quanolio.shopping.util.events

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowItem.Competition
import it.quanolio.shopping.api.model.rows.RowItem.Post
import it.quanolio.shopping.api.model.rows.RowItem.Reward
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.util.events.AnalyticsEvent.EarnedPointsType
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

interface IEventsLogger {

    fun logScreenStarted(screen: ScreenEnum)
    /**
     * The three stop overloads let a caller pass no row detail, a row type, or a row type plus a
     * count, and every implementation must supply each one.
     */
    fun logScreenStopped(screen: ScreenEnum)
    fun logScreenStopped(screen: ScreenEnum, rowType: RowType)
    fun logScreenStopped(screen: ScreenEnum, rowType: RowType, count: Int)

    fun logSimpleEvent(type: AnalyticsEvent.TypeEnum)
    fun logClickEvent(type: AnalyticsEvent.TypeEnum)
    fun logMapSearch(query: String)
    fun logMapCategoryClick(category: String)
    fun logMapUserLocationClick()
    fun logSearchClicked(screen: ScreenEnum)

    /**
     * The started overloads take only the item. The stopped overloads also take the screen, and
     * for a generic row item its row too, so the caller must still hold those when the view ends.
     */
    fun logViewStarted(item: RowItem)
    fun logViewStarted(event: Event)
    fun logViewStarted(movie: MovieItem)
    fun logViewStarted(extraShops: RowItem.ExtraShops)
    fun logViewStopped(screen: ScreenEnum, item: RowItem, row: Row)
    fun logViewStopped(event: Event, screen: ScreenEnum)
    fun logViewStopped(competition: Competition, screen: ScreenEnum)
    fun logViewStopped(extraShops: RowItem.ExtraShops)
    fun logViewStopped(post: Post, screen: ScreenEnum)
    fun logViewStopped(movie: MovieItem, screen: ScreenEnum)
    fun logViewStopped(reward: Reward, screen: ScreenEnum)

    /**
     * value and label default to null, so a caller may pass only the points, the total and the
     * type.
     */
    fun logEarnedPoints(points: Int, totalPoints: Int, type: EarnedPointsType,
                        value: Int? = null, label: String? = null)

    fun logDismissedPrivacyDialog()
    fun logCheckInModalClosed()
    fun logInvalidSessionSignOut()

    fun logClickedDetails(title: String, id: String)
    fun logClickedFloorEvent(floor: String)
    fun logClickedDirections(name: String, address: String, isAccessible: Boolean)
    fun logActivitySignUpClick(activityId: Int)
    fun logMapLocationClick(locationId: String, locationName: String, source: String?)
    fun logClickedLocationOnMap(name: String, id: String)
    fun logFollowMoreShopsClicked()
    fun logRewardCategoryClicked(categoryId: Int?, name: String)
    fun logRowItemClicked(item: RowItem, row: Row)
    fun logSeeAllClicked(row: Row)
}

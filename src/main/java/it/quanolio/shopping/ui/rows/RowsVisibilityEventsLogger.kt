package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Logs the row items that come into and go out of the user's view.
 */
interface RowsVisibilityEventsLogger {
    fun logStartView(item: RowItem)
    fun logStopView(screen: AnalyticsEvent.ScreenEnum, item: RowItem, row: Row)
}

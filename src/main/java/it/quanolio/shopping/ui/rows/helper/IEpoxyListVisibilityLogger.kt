/*
 * Contract for attaching visibility logging to an event source. Because it is declared as an
 * extension, callers invoke it with the source as receiver.
 */
package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

interface IEpoxyListVisibilityLogger<T> {
    fun EpoxyVisibilityEventsSource<T>.initVisibilityLogger(
        eventLogger: IViperListEventsLogger<T>,
        rowType: RowType,
        screenEnum: ScreenEnum
    )
}

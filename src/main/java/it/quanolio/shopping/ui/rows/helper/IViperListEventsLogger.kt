/*
 * Sink for screen and item start and stop calls. stopView and stopScreen receive the screen
 * explicitly, while startView receives only the item.
 */
package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

interface IViperListEventsLogger<DataType> {
        fun stopScreen(screenEnum: ScreenEnum, type: RowType)
        fun startScreen(screenEnum: ScreenEnum)
        fun startView(item: DataType)
        fun stopView(item: DataType, screenEnum: ScreenEnum)
    }

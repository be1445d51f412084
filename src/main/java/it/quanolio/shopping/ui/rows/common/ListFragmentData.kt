/*
 * Settings for one list: data URL, optional see-all URL, title, row type and analytics screen,
 * kept Serializable.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent
import java.io.Serializable

data class ListFragmentData(
    val dataUrl: String,
    val seeAllExtraUrl: String? = "",
    val pageTitle: String,
    val rowType: RowType,
    val screenEnum: AnalyticsEvent.ScreenEnum,
) : Serializable

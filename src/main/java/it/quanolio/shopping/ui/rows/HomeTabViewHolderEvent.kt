/*
 * UI events that a home-tab view holder emits when it is bound or when its visibility changes.
 * Each event carries the holder's hash code, the loadable item and the row it belongs to.
 */
package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class HomeTabViewHolderEvent : UiEvent {
    data class VisibilityChanged(
            val holderHashCode: Int,
            val item: Loadable<out RowItem>,
            val visibilityStateInt: Int,
            val row: Row
    ) : HomeTabViewHolderEvent()

    data class Bound(
            val holderHashCode: Int,
            val item: Loadable<out RowItem>,
            val row: Row
    ) : HomeTabViewHolderEvent()
}

/*
 * Defines the events the rows screen can send: view resumed, item or see-all clicks carrying their
 * row, try again, and go to rewards.
 */
package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class RowsUiEvent : UiEvent {
    object OnViewResumed : RowsUiEvent()
    data class RowItemClicked(
            val item: RowItem,
            val row: Row
    ) : RowsUiEvent()
    object TryAgainClicked : RowsUiEvent()
    data class SeeAllClicked(
            val row: Row
    ) : RowsUiEvent()
    object GoToRewardsClicked: RowsUiEvent()
}

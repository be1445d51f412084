/*
 * Closed set of UI states for the rows screen: four payload-free signals as singletons, an error
 * carrying its throwable, and loaded rows with a loading-state flag.
 */
package it.quanolio.shopping.ui.rows.state

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.ui.common.state.UiState

sealed class RowsState : UiState {
    object ClearToasts : RowsState()
    object Terminate : RowsState()
    object TimeOutState : RowsState()
    object TakingLongerState : RowsState()

    data class ErrorState(
        val err: Throwable
    ) : RowsState()

    data class DataLoadedState(
        val rows: List<Row>,
        val enableLoadingStates: Boolean
    ) : RowsState()
}

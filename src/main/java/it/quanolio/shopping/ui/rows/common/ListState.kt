/*
 * Possible list UI states: loaded or initially loading items, an error, slow or timed-out loading,
 * termination and toast clearing.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.common.state.UiState

sealed class ListState: UiState {
    /**
     * T is erased at runtime, so type checks match any T.
     */
    data class DataLoadedState<T>(val data: List<Loadable.Data<T>>) : ListState()
    data class InitialDataLoadedState<T>(val data: List<Loadable.LoadingObject<T>>) : ListState()
    data class ErrorState(val error: Throwable) : ListState()
    object TakingLongerState : ListState()
    object TimeOutState : ListState()
    object Terminate : ListState()
    object ClearToast : ListState()
}

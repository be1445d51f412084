package it.quanolio.shopping.ui.home.check_in

import io.reactivex.Observable
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalState

/**
 * Interface representing the logic for manage the check in process.
 */
interface ICheckInManager {

    /**
     * Stream used for reporting state changes.
     */
    val uiState: Observable<CheckInModalState>

    /**
     * Set current state.
     * @param state the new [CheckInModalState]
     */
    fun setState(state: CheckInModalState)

}

/*
 * Relays check-in modal states from setState to uiState subscribers; the relay holds no current
 * value, so only existing subscribers get each state.
 */
package it.quanolio.shopping.ui.home.check_in

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalState

class CheckInManager : ICheckInManager {

    private val _uiState = PublishRelay.create<CheckInModalState>()

    override val uiState: Observable<CheckInModalState> = _uiState
    override fun setState(state: CheckInModalState) {
        _uiState.accept(state)
    }
}

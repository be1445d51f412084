/*
 * Defines the closed set of UI states for the check-in modal, from checking in through beacon
 * results and location requests to the QR fallback.
 */
package it.quanolio.shopping.ui.home.check_in.modal

import it.quanolio.androidsdk.models.Action
import it.quanolio.shopping.ui.common.state.UiState

sealed class CheckInModalState: UiState{
    object CheckingIn: CheckInModalState()
    data class Error(val error: Throwable): CheckInModalState()
    data class BeaconsFound(val actions: List<Action>): CheckInModalState()
    object RequestingLocationPermission: CheckInModalState()
    object RequestingEnablingLocationServices: CheckInModalState()
    object NoBeaconsFound: CheckInModalState()
    object TimeOut: CheckInModalState()
    object OfferScanQR: CheckInModalState()
    /**
     * When this state is emitted, CheckInModal dismisses itself.
     */
    object GoToScanQR: CheckInModalState()
}

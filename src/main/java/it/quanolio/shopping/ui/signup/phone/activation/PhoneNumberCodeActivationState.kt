/*
 * Models the phone code activation screen as loading, as an error with its cause, or as success
 * carrying the resulting session.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.shopping.ui.common.state.UiState

sealed class PhoneNumberCodeActivationState : UiState {
    data class SuccessState(val session: Session) : PhoneNumberCodeActivationState()
    data class ErrorState(val err: Throwable) : PhoneNumberCodeActivationState()
    object LoadingState : PhoneNumberCodeActivationState()
}

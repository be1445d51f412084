/*
 * Three outcomes of one verify request, read by the registration fragment's setState: loading,
 * success with the server response, or failure with its exception.
 */
package it.quanolio.shopping.ui.signup.phone.registration

import it.quanolio.androidsdk.models.auth.VerifyRequestResponse
import it.quanolio.shopping.ui.common.state.UiState

sealed class PhoneNumberRegistrationState : UiState {
    object LoadingState : PhoneNumberRegistrationState()
    data class SuccessState(val verifyRequestResponse: VerifyRequestResponse) :
        PhoneNumberRegistrationState()

    data class ErrorState(val err: Throwable) : PhoneNumberRegistrationState()
}

/*
 * States one login request moves through: loading first, then success carrying the verify
 * response, or error carrying the thrown cause.
 */
package it.quanolio.shopping.ui.signup.email.login

import it.quanolio.androidsdk.models.auth.VerifyRequestResponse
import it.quanolio.shopping.ui.common.state.UiState

sealed class EmailLoginState: UiState {
    data class SuccessState(val verifyRequestResponse: VerifyRequestResponse) : EmailLoginState()

    data class ErrorState(val err: Throwable) : EmailLoginState()

    object LoadingState : EmailLoginState()
}

/*
 * Three UI states: singletons for success and loading, and an error carrying its Throwable.
 */
package it.quanolio.shopping.ui.signup.email.signup

import it.quanolio.shopping.ui.common.state.UiState

sealed class EmailSignUpState: UiState {
    object SuccessState: EmailSignUpState()
    object LoadingState: EmailSignUpState()
    data class ErrorState(val err: Throwable): EmailSignUpState()
}

/*
 * Sign-up flow events: step completion and next-step requests carry a StepKey, and
 * NoPhoneNumberEvent carries nothing.
 */
package it.quanolio.shopping.ui.signup

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

sealed class SignUpEvent : UiEvent {
    data class StepCompletedEvent(val key: StepKey) : SignUpEvent()
    data class OnNextEvent(val stepKey: StepKey) : SignUpEvent()
    object NoPhoneNumberEvent : SignUpEvent()
}

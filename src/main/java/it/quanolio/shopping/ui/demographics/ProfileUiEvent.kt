/*
 * Profile screen UI events come as value edits or focus changes, each aimed at the email field or
 * a demographics field named by key.
 */
package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ProfileUiEvent : UiEvent {
    /**
     * Subclasses override value, so a handler can read it from the base type without matching
     * Email or Demographics.
     */
    sealed class ValueChange(
        open val value: String
    ) : ProfileUiEvent() {

        data class Email(override val value: String) : ValueChange(value)

        data class Demographics(
            val key: String,
            override val value: String
        ) : ValueChange(value)
    }

    sealed class FocusChange(
        open val hasFocus: Boolean,
        open val value: String
    ) : ProfileUiEvent() {
        data class Email(
            override val hasFocus: Boolean,
            override val value: String
        ) : FocusChange(hasFocus, value)

        data class Demographics(
            val key: String,
            override val hasFocus: Boolean,
            override val value: String
        ) : FocusChange(hasFocus, value)
    }
}

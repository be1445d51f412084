/*
 * Holds a dialog button's label; the subtype marks it positive or negative.
 */
package it.quanolio.shopping.domain.common.model

sealed class DialogButtonConfig(open val text: String) {
    data class Positive(override val text: String) : DialogButtonConfig(text)
    data class Negative(override val text: String) : DialogButtonConfig(text)
}

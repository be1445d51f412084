/*
 * Either a visible progress dialog with its message, or none.
 */
package it.quanolio.shopping.domain.common.model

sealed class ProgressDialogState {
    data class Shown(val message: String) : ProgressDialogState()
    object Dismissed : ProgressDialogState()
}

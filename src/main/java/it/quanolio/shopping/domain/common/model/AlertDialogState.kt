/*
 * Models whether an alert dialog is visible: Shown carries its type, optional title, message and
 * buttons, while Dismissed carries nothing.
 */
package it.quanolio.shopping.domain.common.model

sealed class AlertDialogState {
    data class Shown<out T : DialogType>(
        val dialogType: T,
        val title: String? = null,
        val message: String? = null,
        val cancelable: Boolean = false,
        val positiveButtonConfig: DialogButtonConfig? = null,
        val negativeButtonConfig: DialogButtonConfig? = null
    ) : AlertDialogState()

    object Dismissed : AlertDialogState()
}

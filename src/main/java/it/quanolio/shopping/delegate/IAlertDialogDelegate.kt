/*
 * Takes an AlertDialogState for an implementer to apply to its dialogs.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.AlertDialogState

interface IAlertDialogDelegate {
    fun handleDialogsState(state: AlertDialogState)
}

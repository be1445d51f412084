/*
 * Takes a ProgressDialogState for an implementer to apply to its progress dialog.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.ProgressDialogState

interface IProgressDialogDelegate {
    fun handleDialogsState(state: ProgressDialogState)
}

/*
 * Holds the alert and loading dialog states that are shown together. Both default to Dismissed, so
 * a caller names only the dialog it shows.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState

data class CompetitionDetailsDialogsState(
    val alertDialog: AlertDialogState = AlertDialogState.Dismissed,
    val loadingDialog: ProgressDialogState = ProgressDialogState.Dismissed
) {
    companion object {
        /**
         * Equal to calling the constructor with no arguments.
         */
        val noDialogs = CompetitionDetailsDialogsState(
            alertDialog = AlertDialogState.Dismissed,
            loadingDialog = ProgressDialogState.Dismissed
        )
    }
}

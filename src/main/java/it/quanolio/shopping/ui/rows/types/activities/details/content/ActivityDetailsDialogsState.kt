package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState

/**
 * Contains the state of the alert dialog and the loading dialog.
 */
data class ActivityDetailsDialogsState(val alertDialog: AlertDialogState = AlertDialogState.Dismissed,
	val loadingDialog: ProgressDialogState = ProgressDialogState.Dismissed)
{
	companion object
	{
		// Same value as the default constructor, named for readability at call sites.
		val noDialogs = ActivityDetailsDialogsState(AlertDialogState.Dismissed, ProgressDialogState.Dismissed)
	}
}

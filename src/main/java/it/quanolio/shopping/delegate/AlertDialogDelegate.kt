/*
 * Turns AlertDialogState values into an AlertDialog on screen. Each button click is passed to
 * action as the dialog type plus the clicked-button index. The delegate keeps the last shown
 * dialog so that a later Dismissed state can close it.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.util.widgets.configButtons

class AlertDialogDelegate(val context: Context,
                          val action: (DialogType, Int) -> Unit): IAlertDialogDelegate {

    private var alertDialog: AlertDialog? = null

    override fun handleDialogsState(state: AlertDialogState) {
        when (state) {
            is AlertDialogState.Shown<*> -> {
                // Each Shown builds a new dialog and overwrites the stored reference, so a
                // Dismissed closes only the most recent one. Button wiring comes from the
                // configButtons extension, which receives the full state.
                alertDialog = AlertDialog.Builder(context)
                        .setTitle(state.title)
                        .setMessage(state.message)
                        .setCancelable(state.cancelable)
                        .configButtons(state) { dialogType, which ->
                            action(dialogType, which)
                        }
                        .show()
            }
            AlertDialogState.Dismissed -> {
                // A Dismissed before any Shown (a screen's first state) has no dialog to close.
                alertDialog?.dismiss()
            }
        }
    }
}

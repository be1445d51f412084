/*
 * Drives one reused, non-cancelable ProgressDialog from ProgressDialogState. Shown sets the
 * message and displays the dialog, and Dismissed hides it.
 */
package it.quanolio.shopping.delegate

import android.app.ProgressDialog
import android.content.Context
import it.quanolio.shopping.domain.common.model.ProgressDialogState

class ProgressDialogDelegate(val context: Context): IProgressDialogDelegate {

    /**
     * Lazy, so the dialog is created only on the first state, not when the delegate is
     * constructed. After that, every state uses this one instance.
     */
    private val loadingDialog: ProgressDialog by lazy {
        ProgressDialog(context).apply {
            setCancelable(false)
        }
    }

    override fun handleDialogsState(state: ProgressDialogState) {
        when (state) {
            is ProgressDialogState.Shown -> {
                loadingDialog.apply {
                    // The message is replaced on every Shown, which also updates a dialog that is
                    // already visible.
                    setMessage(state.message)
                    show()
                }
            }
            ProgressDialogState.Dismissed -> {
                // dismiss detaches the window; the same dialog is shown again on the next Shown.
                loadingDialog.dismiss()
            }
        }
    }
}

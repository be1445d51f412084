/*
 * View contract for a dialog that confirms discarding edits.
 */
package it.quanolio.shopping.ui.more.settings.update

import io.reactivex.subjects.PublishSubject

interface DiscardChangesDialogView {
    val discardChangesClicked: PublishSubject<Unit>

    fun showDiscardChangesDialog()
}

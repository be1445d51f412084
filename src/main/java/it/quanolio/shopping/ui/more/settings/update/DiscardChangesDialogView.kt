package it.quanolio.shopping.ui.more.settings.update

import b7.b

interface DiscardChangesDialogView {
    /**
     * Emits when the user confirms leaving without saving. The presenter then calls
     * routing.goBack.
     */
    val discardChangesClicked: b<Unit>

    fun showDiscardChangesDialog()
}

package it.quanolio.shopping.ui.more.settings.update

import b7.b

interface SaveToolbarView {
    /**
     * Emits on each save tap. The presenter ignores taps when nothing changed or an input is
     * invalid.
     */
    val saveClicked: b<Unit>

    fun enableSaveButton()

    fun disableSaveButton()

    fun hideKeyboard()
}

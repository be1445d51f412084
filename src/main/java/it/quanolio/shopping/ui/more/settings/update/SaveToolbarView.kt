/*
 * View contract for a save action, its enabled state and keyboard dismissal.
 */
package it.quanolio.shopping.ui.more.settings.update

import io.reactivex.subjects.PublishSubject

interface SaveToolbarView {
    val saveClicked: PublishSubject<Unit>

    fun enableSaveButton()

    fun disableSaveButton()

    fun hideKeyboard()
}

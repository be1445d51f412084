/*
 * Drives the password change screen by listening to the view's value and focus events and keeping
 * only non-empty field values in a map. It validates each field through the interactor and shows
 * or hides that field's error on the view. attemptUpdate sends the stored new password on an IO
 * thread and handles the result on the main thread. While the request runs, the save button is
 * disabled and toasts report progress, success or failure. Both event subscriptions are created in
 * attachView and registered with addSubscription.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.settings.update.UpdateViperPresenter
import it.quanolio.shopping.util.subscribeSafe

class PasswordUpdatePresenter :
    UpdateViperPresenter<PasswordUpdateContract.View, PasswordUpdateContract.Interactor, PasswordUpdateContract.Routing>() {
    /**
     * Holds only fields whose latest value is non-empty, so a field cleared back to empty has no
     * entry and looks up as null.
     */
    private val passwordFieldsChanges = mutableMapOf<PasswordFieldKey, String>()

    private fun handleValueChange(change: PasswordUiEvent.ValueChange) {
        // For example, typing "a" stores PASSWORD to "a", and deleting that character removes the
        // PASSWORD key again.
        if (propertyIsDirty(change)) passwordFieldsChanges[change.key] = change.value
        else passwordFieldsChanges.remove(change.key)
        // Runs after every change, so the inherited save button state follows the map as it stands
        // now.
        updateSaveButton()
    }

    private fun propertyIsDirty(change: PasswordUiEvent.ValueChange) = change.value.isNotEmpty()

    internal fun validateInput(key: PasswordFieldKey): Boolean {
        val valid: Boolean = when (key) {
            // Values are read from the map, so an untouched or emptied field reaches the
            // interactor as null.
            PasswordFieldKey.PASSWORD -> interactor.isPasswordValid(passwordFieldsChanges[PasswordFieldKey.PASSWORD])
            PasswordFieldKey.PASSWORD_REPEAT -> interactor.isPasswordRepeatValid(
                passwordFieldsChanges[PasswordFieldKey.PASSWORD],
                passwordFieldsChanges[PasswordFieldKey.PASSWORD_REPEAT]
            )
        }

        when {
            // Only the error for this key is toggled, and the result is also returned so
            // validateAllInputs can combine the results.
            !valid -> view?.showInputError(key)
            else -> view?.hideInputError(key)
        }

        return valid
    }

    override fun attemptUpdate() {
        // With no stored new password nothing is sent, and the repeat value is never passed to the
        // interactor.
        passwordFieldsChanges[PasswordFieldKey.PASSWORD]?.run {
            addSubscription(
                interactor.updatePassword(this)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // Runs when the request is subscribed; doFinally re-enables the button
                        // after either success or error.
                        view?.disableSaveButton()
                        view?.showUpdateToast(UpdateToastType.UPDATING, R.string.loading)
                    }
                    .doFinally { view?.enableSaveButton() }
                    .subscribe(
                        {
                            // Input fields are cleared only on success; on error the typed values
                            // stay in place.
                            view?.clearInputFields()
                            view?.showUpdateToast(UpdateToastType.SUCCESS, R.string.password_changed_message)
                        },
                        { view?.showUpdateToast(UpdateToastType.ERROR, R.string.error_occurred) }
                    )
            )
        }
    }

    /**
     * Only the PASSWORD entry counts, so text in the repeat field alone is not an unsaved change.
     */
    override fun hasUnsavedChanges() =
        !passwordFieldsChanges[PasswordFieldKey.PASSWORD].isNullOrEmpty()

    override fun logChanges() {
        interactor.logSavedPassword()
    }

    // Every field is validated first so that each one shows its own error state.
    override fun validateAllInputs(): Boolean = listOf(PasswordFieldKey.PASSWORD, PasswordFieldKey.PASSWORD_REPEAT)
        .map { validateInput(it) }
        .all { it }

    override fun attachView(view: PasswordUpdateContract.View) {
        super.attachView(view)
        addSubscription(view.uiEvents
            .ofType(PasswordUiEvent.ValueChange::class.java)
            .subscribeSafe { handleValueChange(it) }
        )
        addSubscription(view.uiEvents
            .ofType(PasswordUiEvent.FocusChange::class.java)
            .subscribeSafe {
                // The inherited handleFocusChange receives the focus flag, a validate action and a
                // hide-error action, both bound to the event's field key.
                handleFocusChange(
                    it.hasFocus,
                    { validateInput(it.key) },
                    { view.hideInputError(it.key) }
                )
            }
        )
    }

    /**
     * Obtained from the contract's Module, which reuses an instance it already holds.
     */
    override fun createInteractor(): PasswordUpdateContract.Interactor = PasswordUpdateContract.Module.interactor()

    override fun createRouting(): PasswordUpdateContract.Routing = PasswordUpdateContract.Module.routing()
}

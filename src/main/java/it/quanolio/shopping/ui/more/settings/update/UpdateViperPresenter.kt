package it.quanolio.shopping.ui.more.settings.update

import androidx.annotation.CallSuper
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import it.quanolio.shopping.util.subscribeSafe
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

abstract class UpdateViperPresenter<ViewType : UpdateView, InteractorType : ViperRxInteractor, RoutingType : BackHandlingRouting<*>> :
    BaseRxPresenter<ViewType, InteractorType, RoutingType>() {
    /**
     * Performs the update; called once there are unsaved changes and all inputs are valid.
     */
    protected abstract fun attemptUpdate()

    /**
     * Logs the changes before an update is attempted.
     */
    protected abstract fun logChanges()

    /**
     * Validates all inputs we have in the presenter.
     *
     * @return true if all inputs are valid, false otherwise
     */
    protected abstract fun validateAllInputs(): Boolean

    /**
     * Indicates whether there are any unsaved changes.
     *
     * @return true if there are unsaved changes
     */
    protected abstract fun hasUnsavedChanges(): Boolean


    //////////
    // base lifecycle in update classes
    //////////
    @CallSuper
    override fun attachView(view: ViewType) {
        super.attachView(view)

        // Save starts disabled. updateSaveButton enables it once hasUnsavedChanges returns true.
        view.disableSaveButton()

        addSubscription(
            view.saveClicked.subscribeSafe { this@UpdateViperPresenter.handleSaveClick() }
        )

        addSubscription(
            view.backPressed.subscribeSafe { this@UpdateViperPresenter.handleBackPressed() }
        )

        addSubscription(
            view.discardChangesClicked.subscribeSafe { routing.goBack() }
        )
    }

    private fun handleSaveClick() {
        val view = view

        // Short-circuits: validateAllInputs runs only when there are unsaved changes. With no
        // changes or an invalid input, the tap does nothing.
        if (view == null || !hasUnsavedChanges() || !validateAllInputs()) return

        view.hideKeyboard()
        // Logging happens before attemptUpdate, while the changes are still unsaved.
        logChanges()
        attemptUpdate()
    }

    private fun handleBackPressed() {
        val view = view

        if (view == null) return

        // Unsaved changes need confirmation first. Choosing discard reaches routing.goBack through
        // discardChangesClicked.
        if (hasUnsavedChanges()) {
            view.showDiscardChangesDialog()
        } else {
            routing.goBack()
        }
    }

    //////////
    // handles input
    //////////
    protected fun handleFocusChange(
        hasFocus: Boolean,
        validateField: () -> Unit,
        hideError: () -> Unit
    ) {
        // Gaining focus clears the field's error. Losing focus validates the field.
        if (hasFocus) {
            hideError()
        } else {
            validateField()
        }
    }

    //////////
    // handles toolbar
    //////////
    protected fun updateSaveButton() {
        if (hasUnsavedChanges()) {
            view?.enableSaveButton()
        } else {
            view?.disableSaveButton()
        }
    }

    abstract override fun createInteractor(): InteractorType

    abstract override fun createRouting(): RoutingType
}

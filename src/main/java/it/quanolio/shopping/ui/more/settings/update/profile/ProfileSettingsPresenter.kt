/*
 * Manages the profile settings screen by tracking edits to dynamic demographic fields and to the
 * email as pending changes, validating them locally and sending them to the server on save.
 * attachView loads the stored fields and email and subscribes to the view's value, focus and
 * lifecycle events. Value changes fill demographicsChanges and newEmail, which drive the save
 * button, hasUnsavedChanges and validateAllInputs. attemptUpdate runs the demographics and email
 * requests together, and each clears its pending state only for values the user has not edited
 * again since sending. Dirty checks compare against currentDynamicFields, so they give a
 * meaningful result only once the fields have loaded.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import androidx.annotation.VisibleForTesting
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.settings.update.UpdateViperPresenter
import it.quanolio.shopping.util.subscribeSafe

class ProfileSettingsPresenter :
    UpdateViperPresenter<ProfileSettingsContract.View,
        ProfileSettingsContract.Interactor, ProfileSettingsContract.Routing>() {

    /**
     * Null means no pending email change.
     */
    private var newEmail: String? = null
    /**
     * Last known stored values, replaced when the fields load and after each successful
     * demographics update.
     */
    private var currentDynamicFields: List<DynamicField> = emptyList()
    /**
     * Pending demographic edits keyed by field key; a field edited back to its stored value is
     * removed.
     */
    private val demographicsChanges = mutableMapOf<String, String>()

    private fun attemptDemographicsUpdate(): Completable =
        if (demographicsChanges.isNotEmpty()) {
            // include all dynamic fields not changed
            val changes = mutableMapOf<String, String?>()
            // The request carries every field, not just edits: with stored fields a, b and c and
            // only b edited, it sends the new b plus the stored a and c.
            changes.putAll(demographicsChanges)
            currentDynamicFields.forEach {
                if (!demographicsChanges.contains(it.key)) changes[it.key] = it.value
            }

            interactor.updateDemographics(changes)
                .subscribeOn(Schedulers.io()).observeOn(mainThread())
                .doOnSuccess { demographics ->
                    currentDynamicFields = demographics
                    // An entry is removed only if it still equals what was sent, so an edit typed
                    // while the request was in flight stays pending.
                    changes.forEach { (key, value) ->
                        if (demographicsChanges[key] == value) demographicsChanges.remove(key)
                    }
                }
                .observeOn(mainThread())
                .doOnError {
                    // Success did not run, so every key sent as an edit is still pending and gets
                    // any matching server error.
                    interactor.getServerValidationErrors(demographicsChanges.map { it.key }, it)
                        .forEach { (key, message) ->
                            view?.showDemographicError(key, message)
                        }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // The guest refresh runs only after the demographics save succeeds, and its
                    // failure also fails this completable; its result is discarded.
                    interactor.updateGuest()
                }.ignoreElement()
        } else {
            // No request is made when nothing was edited.
            Completable.complete()
        }

    private fun attemptEmailUpdate(): Completable =
        newEmail?.let {email ->
            interactor.updateEmail(email)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnSuccess {
                    // Runs on the io scheduler before the switch to the main thread.
                    interactor.saveUpdatedGuest(it)
                }
                .observeOn(mainThread())
                .doOnSuccess {
                    // Cleared only if the user has not typed a different email since the request
                    // started.
                    if (newEmail == email) newEmail = null
                }
                .doOnError {
                    val errorKey = "email"
                    // Only an error under the email key is shown; the error still reaches
                    // attemptUpdate.
                    interactor.getServerValidationErrors(listOf(errorKey), it)[errorKey]?.let {
                        view?.showEmailError(it)
                    }
                }.ignoreElement()
        } ?: Completable.complete()

    private fun handleValueChange(change: ProfileUiEvent.ValueChange) {
        when (change) {
            is ProfileUiEvent.ValueChange.Demographics -> {
                // Editing a field back to its stored value removes it from the pending edits.
                if (change.propertyIsDirty()) {
                    demographicsChanges.put(change.key, change.value)
                } else {
                    demographicsChanges.remove(change.key)
                }
            }
            is ProfileUiEvent.ValueChange.Email -> {
                newEmail = if (change.propertyIsDirty()) change.value else null
            }
        }
        // Runs after every change, including reverts, so the save button follows the pending
        // state.
        updateSaveButton()
    }

    /**
     * A demographic value is dirty unless a stored field has the same key and value; before the
     * fields load, every demographic value counts as dirty.
     */
    private fun ProfileUiEvent.ValueChange.propertyIsDirty(): Boolean =
        when (this) {
            is ProfileUiEvent.ValueChange.Demographics ->
                currentDynamicFields.none { it.key == key && it.value == value }
            is ProfileUiEvent.ValueChange.Email -> interactor.getCurrentEmail() != value
        }

    @VisibleForTesting
    internal fun validateDemographicField(fieldKey: String, value: String): Boolean {
        // The matching stored field, or null for an unknown key, is passed so the interactor can
        // check that field's rules.
        val fieldChange = ProfileUiEvent.ValueChange.Demographics(fieldKey, value)
        return validateField(
            fieldChange,
            onError = { view?.showDemographicError(fieldKey, it) },
            onValid = { view?.hideDemographicError(fieldKey) },
            currentDynamicFields.firstOrNull { it.key == fieldKey }
        )
    }

    @VisibleForTesting
    internal fun validateEmailField(email: String): Boolean {
        val fieldChange = ProfileUiEvent.ValueChange.Email(email)
        return validateField(
            fieldChange,
            onError = { view?.showEmailError(it) },
            onValid = { view?.hideEmailError() }
        )
    }

    private fun validateField(
        change: ProfileUiEvent.ValueChange,
        onError: (String) -> Unit,
        onValid: () -> Unit,
        field: DynamicField? = null
    ): Boolean =
        interactor.getFieldLocalErrors(change, field).let {
            // Only the first local error is shown.
            if (it.isNotEmpty()) {
                onError(it.first())
                false
            } else {
                onValid()
                true
            }
        }

    override fun createInteractor() = ProfileSettingsContract.Module.interactor()

    override fun createRouting() = ProfileSettingsContract.Module.routing()

    override fun attachView(view: ProfileSettingsContract.View) {
        super.attachView(view)

        view.setCurrentEmail(interactor.getCurrentEmail())

        // Fields load asynchronously, so currentDynamicFields stays empty until this emits.
        addSubscription(interactor.getDemographicFields()
            .subscribeOn(Schedulers.io()).observeOn(mainThread())
            .subscribeSafe {
                currentDynamicFields = it
                view.displayDynamicFields(it)
            }
        )

        addSubscription(view.uiEvents.ofType(ProfileUiEvent.ValueChange::class.java)
            .subscribeSafe(::handleValueChange)
        )

        addSubscription(view.uiEvents.ofType(ProfileUiEvent.FocusChange.Email::class.java)
            .subscribeSafe {
                handleFocusChange(
                    it.hasFocus,
                    validateField = { validateEmailField(it.value) },
                    hideError = { view.hideEmailError() }
                )
            }
        )

        addSubscription(view.uiEvents.ofType(ProfileUiEvent.FocusChange.Demographics::class.java)
            .subscribeSafe {
                handleFocusChange(
                    it.hasFocus,
                    validateField = { validateDemographicField(it.key, it.value) },
                    hideError = { view.hideDemographicError(it.key) }
                )
            }
        )

        addSubscription(view.viewStarted.subscribeSafe {
            interactor.logViewStarted(view.screen)
        })

        addSubscription(view.viewStopped.subscribeSafe {
            interactor.logViewStopped(view.screen)
        })
    }

    /**
     * mergeDelayError lets both requests finish before reporting an error, so one failing still
     * lets the other save and clear its pending state. The save button is re-enabled only on the
     * error path.
     */
    override fun attemptUpdate() {
        addSubscription(
            Completable.mergeDelayError(listOf(attemptDemographicsUpdate(), attemptEmailUpdate()))
                .observeOn(mainThread())
                .doOnSubscribe {
                    view?.disableSaveButton()
                    view?.showUpdateToast(UpdateToastType.UPDATING, R.string.loading)
                }
                .subscribeBy(
                    {view?.enableSaveButton()
                        view?.showUpdateToast(UpdateToastType.ERROR, R.string.error_occurred)
                    },
                    {view?.showUpdateToast(
                        UpdateToastType.SUCCESS, R.string.profile_updated)
                        interactor.logGuestUpdated()
                    }
                )
        )
    }

    /**
     * An empty newEmail is not counted as an unsaved change.
     */
    override fun hasUnsavedChanges(): Boolean =
        demographicsChanges.isNotEmpty() || !newEmail.isNullOrEmpty()

    override fun logChanges() {
        interactor.logSavedProfile(demographicsChanges.toMap(), newEmail)
    }

    /**
     * Does not stop at the first failure, so an error is shown for every invalid field.
     */
    override fun validateAllInputs(): Boolean {
        var valid = true
        currentDynamicFields.forEach {
            // Clears stale errors first, so fields that are now valid lose their old message.
            view?.hideDemographicError(it.key)
            val change = demographicsChanges[it.key]
            // validate values that have been changed
            if (change != null) {
                if (!validateDemographicField(it.key, change)) valid = false
            } else {
                // also validate if field is mandatory and has no value yet
                if (it.validation.contains(ValidationRule.Required)) {
                    // An unedited required field with no stored value is checked as an empty
                    // string.
                    if (!validateDemographicField(it.key, it.value ?: "")) valid = false
                }
            }
        }
        // The email is checked only when it has a pending change.
        newEmail?.let {
            if (!validateEmailField(it)) valid = false
        }
        return valid
    }
}

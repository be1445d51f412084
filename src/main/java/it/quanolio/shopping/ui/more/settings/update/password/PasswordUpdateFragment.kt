/*
 * Renders the password-change form and turns its two fields into one stream of PasswordUiEvent
 * values for the presenter created here. Listeners are attached in onViewCreated, once the view
 * exists, because every lookup goes through requireView. The opposite direction runs through
 * showInputError, hideInputError and clearInputFields, each called with a field key.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import com.jakewharton.rxbinding2.widget.RxTextView

import android.os.Bundle
import android.widget.EditText

import io.reactivex.subjects.PublishSubject

import com.google.android.material.textfield.TextInputLayout

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.update.UpdateViperFragment

class PasswordUpdateFragment : UpdateViperFragment<PasswordUpdateContract.View>(), PasswordUpdateContract.View {

    override val uiEvents: PublishSubject<PasswordUiEvent> = PublishSubject.create()

    override fun getLayoutId() = R.layout.fragment_password_update

    override val toolbarTitle: String get() = getString(R.string.change_your_password)
    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<PasswordUpdateContract.View> = PasswordUpdatePresenter()

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupFieldsListeners()
    }

    override fun showInputError(fieldKey: PasswordFieldKey) {
        when (fieldKey) {
            PasswordFieldKey.PASSWORD -> {
                // The 8 in this message matches the minimum length that the interactor's
                // isPasswordValid enforces, so the two must change together.
                val hint = String.format(requireContext().getString(R.string.min_length), 8)
                requireView().findViewById<TextInputLayout>(R.id.edit_text_layout_password).error =
                    hint
            }
            PasswordFieldKey.PASSWORD_REPEAT -> {
                requireView().findViewById<TextInputLayout>(R.id.edit_text_layout_password_repeat).error =
                    getString(R.string.should_match)
            }
        }
    }

    /**
     * Setting the layout error to null removes the message that showInputError set for the same
     * key.
     */
    override fun hideInputError(fieldKey: PasswordFieldKey) {
        when (fieldKey) {
            PasswordFieldKey.PASSWORD -> {
                requireView().findViewById<TextInputLayout>(R.id.edit_text_layout_password).error =
                    null
            }
            PasswordFieldKey.PASSWORD_REPEAT -> {
                requireView().findViewById<TextInputLayout>(R.id.edit_text_layout_password_repeat).error =
                    null
            }
        }
    }

    /**
     * Clearing focus first fires the focus listener with false when the field had focus, and
     * setText then emits a ValueChange with an empty string. Each field therefore sends up to two
     * events, the repeat field before the password field.
     */
    override fun clearInputFields() {
        requireView().findViewById<EditText>(R.id.edit_text_password_repeat).apply {
            clearFocus()
            setText("")
        }
        requireView().findViewById<EditText>(R.id.edit_text_password).apply {
            clearFocus()
            setText("")
        }
    }

    /**
     * Both fields feed the same uiEvents subject, so subscribers get one interleaved stream and
     * can tell the fields apart only by the key in each event.
     */
    private fun setupFieldsListeners() {
        requireView().findViewById<EditText>(R.id.edit_text_password).apply {
            // text changes of the field, without its initial value
            RxTextView.textChanges(this)
                .skipInitialValue()
                .map { PasswordUiEvent.ValueChange(PasswordFieldKey.PASSWORD, it.toString()) }
                .subscribe(uiEvents)

            // Emits on both gaining and losing focus, including the loss caused by clearFocus in
            // clearInputFields.
            setOnFocusChangeListener { _, hasFocus ->
                uiEvents.onNext(PasswordUiEvent.FocusChange(PasswordFieldKey.PASSWORD, hasFocus))
            }
        }

        requireView().findViewById<EditText>(R.id.edit_text_password_repeat).apply {
            RxTextView.textChanges(this)
                .skipInitialValue()
                .map { PasswordUiEvent.ValueChange(PasswordFieldKey.PASSWORD_REPEAT, it.toString()) }
                .subscribe(uiEvents)

            setOnFocusChangeListener { _, hasFocus ->
                uiEvents.onNext(PasswordUiEvent.FocusChange(PasswordFieldKey.PASSWORD_REPEAT, hasFocus))
            }
        }
    }
}

/*
 * Renders the profile settings screen: an email input, a container filled at runtime with one
 * widget per supported dynamic field, and a child fragment that holds the buttons. All user input
 * flows into one uiEvents subject. Email text and focus changes are pushed here, and the field
 * widgets push their own events through the subject they are given. Start and stop are signalled
 * through viewStarted and viewStopped, and errors are routed to fields by key.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import com.jakewharton.rxbinding2.widget.RxTextView
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.GlobalConfig
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.ChoiceField
import it.quanolio.shopping.ui.demographics.fields.DateField
import it.quanolio.shopping.ui.demographics.fields.FullNameField
import it.quanolio.shopping.ui.demographics.fields.IntegerField
import it.quanolio.shopping.ui.demographics.fields.StringField
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.more.settings.buttons.ProfileButtonsFragment
import it.quanolio.shopping.ui.more.settings.update.UpdateViperFragment
import it.quanolio.shopping.util.events.AnalyticsEvent

class ProfileSettingsFragment : UpdateViperFragment<ProfileSettingsContract.View>(),
    ProfileSettingsContract.View {
    /**
     * These views are looked up on every access through requireView, so they work only while the
     * fragment's view exists.
     */
    private val edit_text_email: EditText get() = requireView().findViewById(R.id.edit_text_email)
    private val edit_text_layout_email: TextInputLayout get() = requireView().findViewById(R.id.edit_text_layout_email)
    private val dynamic_linear_layout: LinearLayout get() = requireView().findViewById(R.id.dynamic_linear_layout)
    /**
     * Keeps the widgets that were added so error calls can find a field by its key; the list
     * outlives the view and is emptied in onViewCreated.
     */
    private var displayedDynamicFields: MutableList<ProfileField> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.fragment_profile_settings

    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    override val toolbarTitle: String
        get() = getString(R.string.profile_settings)

    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.PROFILE_SETTINGS

    override val viewStarted: PublishSubject<Int> = PublishSubject.create()

    override val viewStopped: PublishSubject<Int> = PublishSubject.create()

    override fun setCurrentEmail(currentEmail: String) {
        edit_text_email.setText(currentEmail)
    }

    override fun showEmailError(errorMessage: String) {
        edit_text_layout_email.error = errorMessage
    }

    override fun hideEmailError() {
        edit_text_layout_email.error = null
    }

    /**
     * If no displayed field has the key, nothing happens; if several share it, only the first one
     * shows the error.
     */
    override fun showDemographicError(fieldKey: String, errorMessage: String) {
        displayedDynamicFields
            .firstOrNull { it.dynamicField.key == fieldKey }
            ?.displayError(errorMessage)
    }

    override fun hideDemographicError(fieldKey: String) {
        displayedDynamicFields
            .firstOrNull { it.dynamicField.key == fieldKey }
            ?.hideError()
    }

    override fun onStart() {
        super.onStart()
        // Emitted after super.onStart, so subscribers see the fragment already started.
        viewStarted.onNext(1)
    }

    override fun onStop() {
        super.onStop()
        viewStopped.onNext(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared before setup so that a recreated view does not keep widgets from the previous
        // view in the lookup list.
        displayedDynamicFields.clear()
        super.onViewCreated(view, savedInstanceState)
        setupEmailFieldListeners()
        loadButtonsFragment()
        // Under unit tests this returns before the host activity type check.
        if (GlobalConfig.isInUnitTest) return
        if (activity !is AppCompatActivity)
            // Any host that is not an AppCompatActivity fails here, after the listeners and
            // buttons fragment are already set up.
            throw Exception("Parent Activity MUST be an AppCompatActivity")
    }

    private fun setupEmailFieldListeners() {
        // skipInitialValue drops the text present when this subscribes; text placed later through
        // setCurrentEmail does emit a ValueChange.
        RxTextView.textChanges(edit_text_email)
            .skipInitialValue()
            .map { ProfileUiEvent.ValueChange.Email(it.toString()) }
            .subscribe(uiEvents)
        // Focus events carry the current text, so a handler can validate on focus loss without
        // earlier value events.
        edit_text_email.setOnFocusChangeListener { _, hasFocus ->
            uiEvents.onNext(
                ProfileUiEvent.FocusChange.Email(
                    hasFocus,
                    edit_text_email.text.toString()
                )
            )
        }
    }

    private fun loadButtonsFragment() {
        // replace swaps out any fragment already in the container instead of stacking a new one on
        // each view creation.
        childFragmentManager.beginTransaction()
            .replace(R.id.profile_settings_buttons_container, ProfileButtonsFragment())
            .commit()
    }

    override fun displayDynamicFields(dynamicFields: List<DynamicField>) {
        // Unknown types map to null and mapNotNull drops them. For example, three fields with one
        // Unknown give two widgets.
        val fields = dynamicFields.mapNotNull {
            when (it.type) {
                is InputFieldType.Date -> DateField(context, it, uiEvents, FieldDisplayMode.ICON)
                is InputFieldType.Integer -> IntegerField(context, it, uiEvents, FieldDisplayMode.ICON)
                is InputFieldType.String -> StringField(context, it, uiEvents, FieldDisplayMode.ICON)
                is InputFieldType.Name -> FullNameField(context, it, uiEvents, FieldDisplayMode.ICON)
                is InputFieldType.Choice -> ChoiceField(context, it, uiEvents, FieldDisplayMode.ICON)
                is InputFieldType.Unknown -> null
            }
        }

        fields.forEach {
            // Widgets are appended after any views already in the container, and each one is also
            // recorded for key lookup.
            dynamic_linear_layout.addView(it)
            displayedDynamicFields.add(it)
        }
    }

    /**
     * The presenter is created here, and the framework named in the return type ties it to this
     * view.
     */
    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<ProfileSettingsContract.View> = ProfileSettingsPresenter()
}

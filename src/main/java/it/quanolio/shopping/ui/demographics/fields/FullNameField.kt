/*
 * Splits one dynamic profile field into two text boxes, first and last name, and joins them back
 * into a single string with createNameString, both in the value getter and in change events.
 * setupField first fills both boxes from the stored string through readNameString. It then
 * combines the two text streams and pushes each joined result to fieldChanged as a demographics
 * value change. Hints and required-field errors are set per box, while the first-name layout
 * serves as the field's single input layout.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.subjects.PublishSubject
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Observable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.demographics.parser.createNameString
import it.quanolio.shopping.ui.demographics.parser.readNameString
import it.quanolio.shopping.util.widgets.appendStar

/**
 * View Item that displays text input layouts with child editTexts for the first and the last name.
 */
@SuppressLint("ViewConstructor")
class FullNameField(
        context: Context,
        dynamicField: DynamicField,
        fieldChanged: PublishSubject<UiEvent>,
        displayMode: FieldDisplayMode
) : ProfileField(context, fieldChanged, dynamicField, displayMode) {

    override val layout: Int
        get() = R.layout.profile_field_name

    /**
     * Resolved on first access rather than at construction; the same holds for the other three
     * lookups below.
     */
    private val firstNameET: EditText by lazy {
        view.findViewById<EditText>(R.id.edit_text_first_name)
    }

    private val lastNameET: EditText by lazy {
        view.findViewById<EditText>(R.id.edit_text_last_name)
    }

    private val firstNameLayout: TextInputLayout by lazy {
        view.findViewById<TextInputLayout>(R.id.edit_text_layout_first_name)
    }
    private val lastNameLayout: TextInputLayout by lazy {
        view.findViewById<TextInputLayout>(R.id.edit_text_layout_last_name)
    }

    /**
     * Recomputed from the current box contents on every read, so it reflects what is typed at that
     * moment.
     */
    override val value: String
        get() {
            val firstNameText = firstNameET.text
            val lastNameText = lastNameET.text
            return createNameString(firstNameText, lastNameText)
        }

    override val inputLayout: TextInputLayout
        get() = firstNameLayout

    /**
     * The passed hint is not used here: both labels come from fixed string resources, each with a
     * star when the field is required.
     */
    override fun setHint(hint: String, isRequired: Boolean) {
        if (isRequired) {
            firstNameLayout.hint = context.getString(R.string.first_name).appendStar()
            lastNameLayout.hint = context.getString(R.string.last_name).appendStar()
        } else {
            firstNameLayout.hint = context.getString(R.string.first_name)
            lastNameLayout.hint = context.getString(R.string.last_name)
        }
    }

    override fun setupField() {
        setInitialValues()
        // combineLatest emits only once both boxes have emitted, and textChanges emits the current
        // text on subscribe. So the first combined item holds the values just set by
        // setInitialValues, and skip(1) drops it. Typing "A" into the first box afterwards emits
        // createNameString("A", lastName).
        Observable.combineLatest(
            RxTextView.textChanges(firstNameET),
            RxTextView.textChanges(lastNameET)
        ) { firstName: CharSequence, lastName: CharSequence ->
                createNameString(firstName, lastName)
            }
            .skip(1) // ignore the initial event
            .map<ProfileUiEvent> {
                ProfileUiEvent.ValueChange.Demographics(dynamicField.key, it)
            }
            .subscribe(fieldChanged)
    }

    override fun displayError(error: String) {
        if (dynamicField.isRequired()) {
            when {
                // Only the first blank box gets the error, first name before last; if neither box
                // is blank, nothing is shown.
                firstNameET.text.isBlank() -> firstNameET.error = error
                lastNameET.text.isBlank() -> lastNameET.error = error
            }
        } else {
            super.displayError(error)
        }
    }

    /**
     * Does nothing when the stored value is null; otherwise readNameString's result must have at
     * least two entries, with index 0 as first name and index 1 as last name.
     */
    private fun setInitialValues() = dynamicField.value?.let { nameString ->
        firstNameET.setText(readNameString(nameString)[0])
        lastNameET.setText(readNameString(nameString)[1])
    }
}

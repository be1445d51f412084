/*
 * Binds one dynamic profile field to a single text box and reports its contents to fieldChanged.
 * setupField puts the stored value into the box. It then subscribes to text changes, so later
 * edits become demographics value changes, and focus gains and losses become focus changes
 * carrying the current text. setHint adds a star to required labels, and value reads the box text
 * on each call.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.subjects.PublishSubject
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.util.widgets.appendStar

/**
 * View Item that displays a textInputLayout with child editText. Using the dynamic field input
 * type string
 */
@SuppressLint("ViewConstructor")
class StringField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(context, fieldChanged, dynamicField, displayMode) {

    override val layout: Int
        get() = R.layout.string_input_field

    /**
     * Both lookups are resolved on first access rather than at construction.
     */
    private val stringValue: EditText by lazy {
        view.findViewById<EditText>(R.id.edit_text_string)
    }
    private val stringLayout: TextInputLayout by lazy {
        view.findViewById<TextInputLayout>(R.id.edit_text_layout_string)
    }

    override val value: String
        get() = stringValue.text.toString()

    override val inputLayout: TextInputLayout
        get() = stringLayout

    override fun setHint(hint: String, isRequired: Boolean) {
        stringLayout.hint = if (isRequired) {
            hint.appendStar()
        } else {
            hint
        }
    }

    override fun setupField() {
        // A null stored value leaves the box empty, because TextView treats null text as an empty
        // string.
        stringValue.setText(dynamicField.value)
        // textChanges emits the current text on subscribe, which is the stored value just set, so
        // skip(1) keeps that from being reported as a user change; each later emission is mapped
        // by rereading the box.
        RxTextView.textChanges(stringValue)
                .skip(1) // ignore the initial event
                .map {
                    ProfileUiEvent.ValueChange.Demographics(dynamicField.key, stringValue.text.toString())
                }
                .subscribe(fieldChanged)
        // Sends an event for both focus gain and loss, with hasFocus telling them apart and the
        // box's current text attached.
        stringValue.setOnFocusChangeListener { _, hasFocus ->
            fieldChanged.onNext(
                ProfileUiEvent.FocusChange.Demographics(dynamicField.key, hasFocus, stringValue.text.toString()))
        }
    }
}

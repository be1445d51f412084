/*
 * Binds one dynamic profile field to a single text box and reports its text to fieldChanged as a
 * string. setupField fills the box from the stored value. It then forwards every later edit as a
 * demographics value change, and every gain or loss of focus as a focus change carrying the
 * current text. The value getter returns the raw text without parsing it, so an empty box yields
 * an empty string.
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
 * type integer
 */
@SuppressLint("ViewConstructor")
class IntegerField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(context, fieldChanged, dynamicField, displayMode) {

    override val layout: Int
        get() = R.layout.integer_input_field

    /**
     * Looked up eagerly while the object is being built, unlike the lazy layout below, so the view
     * must already exist when this class's initializers run.
     */
    private val integerValue: EditText = view.findViewById(R.id.edit_text_integer)
    private val integerLayout: TextInputLayout by lazy {
        view.findViewById<TextInputLayout>(R.id.edit_text_layout_int)
    }

    override val value: String
        get() {
            return integerValue.text.toString()
        }

    override val inputLayout: TextInputLayout
        get() = integerLayout

    override fun setHint(hint: String, isRequired: Boolean) {
        // A required field gets a star appended to the given hint.
        integerLayout.hint = if (isRequired) {
            hint.appendStar()
        } else {
            hint
        }
    }

    override fun setupField() {
        // A null stored value leaves the box empty, because TextView treats null text as an empty
        // string.
        integerValue.setText(dynamicField.value)
        // skipInitialValue drops the emission of the text set just above, so only later edits
        // produce value changes; the map rereads the box instead of using the emitted text.
        RxTextView.textChanges(integerValue)
            .skipInitialValue()
            .map {
                ProfileUiEvent.ValueChange.Demographics(dynamicField.key, integerValue.text.toString())
            }
            .subscribe(fieldChanged)
        // Runs on both gaining and losing focus; hasFocus tells which, and the text sent is
        // whatever the box holds at that moment.
        integerValue.setOnFocusChangeListener { _, hasFocus ->
            fieldChanged.onNext(
                ProfileUiEvent.FocusChange.Demographics(dynamicField.key, hasFocus, integerValue.text.toString()))
        }
    }
}

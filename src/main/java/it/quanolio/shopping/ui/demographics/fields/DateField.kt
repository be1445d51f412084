/*
 * Edits a date profile field and keeps the date as "yyyy-MM-dd" text. The read-only EditText opens
 * a spinner date picker. Picking a date writes the formatted text into the EditText, and the
 * text-change stream then emits focus-loss and value-change events on the shared fieldChanged
 * subject. The picker starts at 1 January 1920 and ends at the maxDate of a BeforeOrEqual
 * validation rule, when the field has one.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.widget.EditText
import io.reactivex.subjects.PublishSubject
import com.google.android.material.textfield.TextInputLayout
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.util.widgets.appendStar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@SuppressLint("ViewConstructor")
class DateField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) :
    ProfileField(context, fieldChanged, dynamicField, displayMode) {

    private val dateLayout: TextInputLayout by lazy {
        view.findViewById(R.id.edit_text_layout_date)
    }

    private val dateET: EditText by lazy {
        view.findViewById(R.id.edit_text_date)
    }

    /**
     * The picker's month goes straight into Calendar.MONTH, which counts January as 0; so (1990,
     * 0, 15) formats as "1990-01-15". Locale.US keeps the digits ASCII whatever the device locale
     * is. The current time of day stays in the calendar but is not part of the output.
     */
    private fun getFormattedDateFromPicker(year: Int, monthOfYear: Int, dayOfMonth: Int): String? {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthOfYear)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    /**
     * The stored text is shown as it is, with no parsing or reformatting.
     */
    private fun setInitialValue() {
        dynamicField.value?.let { value ->
            dateET.setText(value)
        }
    }

    /**
     * Blocking focus and the keyboard means the text changes only through setText, from the picker
     * callback or setInitialValue.
     */
    private fun setupDateField(editText: EditText) {
        editText.apply {
            isFocusable = false
            inputType = InputType.TYPE_NULL
        }

        setupDatePicker(editText)

        // skipInitialValue drops the text present at subscription. Because setupField restores the
        // initial value before this point, that restore emits no events.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(editText).skipInitialValue()
            .doOnNext {
                fieldChanged.onNext(
                    ProfileUiEvent.FocusChange.Demographics(
                        key = dynamicField.key,
                        hasFocus = false,
                        value = it.toString()
                    )
                )
            }
            .map { ProfileUiEvent.ValueChange.Demographics(dynamicField.key, it.toString()) }
            .subscribe(fieldChanged)
    }

    private fun setupDatePicker(editText: EditText) {
        // The exact runtime class is compared, so a subclass of BeforeOrEqual does not match; the
        // first exact match supplies the upper bound. The Calendar only serves to split maxDate
        // into year, month and day.
        val calendar = dynamicField.validation.firstOrNull { it.javaClass == ValidationRule.BeforeOrEqual::class.java }
            ?.let { Calendar.getInstance().also { cal -> cal.time = (it as ValidationRule.BeforeOrEqual).maxDate } }

        val datePickerBuilder = SpinnerDatePickerDialogBuilder()
            .context(context)
            .callback { _, year, monthOfYear, dayOfMonth ->
                editText.setText(getFormattedDateFromPicker(year, monthOfYear, dayOfMonth))
            }.spinnerTheme(R.style.NumberPickerStyle)
            .showTitle(false)
            .showDaySpinner(true)
            .minDate(1920, Calendar.JANUARY, 1)

        // Without such a rule, the builder keeps its own default maximum.
        calendar?.let {
            datePickerBuilder.maxDate(
                it.get(Calendar.YEAR),
                it.get(Calendar.MONTH),
                it.get(Calendar.DAY_OF_MONTH)
            )
        }

        // The dialog is built once at setup, so its range is fixed then and every click reopens
        // the same instance.
        val datePickerDialog = datePickerBuilder.build()
        editText.setOnClickListener {
            // Emits focus gained with the current text, which is empty before any date is set.
            fieldChanged.onNext(
                ProfileUiEvent.FocusChange.Demographics(
                    key = dynamicField.key,
                    hasFocus = true,
                    value = dateET.text.toString()
                )
            )
            datePickerDialog.show()
        }
    }

    override val inputLayout get() = dateLayout

    /**
     * The raw text, which is empty when no date has been set or restored.
     */
    override val value get() = dateET.text.toString()

    override fun setHint(hint: String, required: Boolean) {
        dateLayout.hint = if (required) hint.appendStar() else hint
    }

    override fun setupField() {
        setInitialValue()
        setupDateField(dateET)
    }

    override val layout get() = R.layout.profile_field_date
}

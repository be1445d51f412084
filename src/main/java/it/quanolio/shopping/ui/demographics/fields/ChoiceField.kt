/*
 * Lets the user pick one entry from the choice list of a dynamic profile field, and stores the
 * entry's index as text instead of the entry itself. Tapping the read-only EditText emits a focus
 * event and opens a SimpleChoiceDialogFragment. A pick writes the choice text into the EditText.
 * The text-change stream set up in setupField then turns that text back into an index, emits
 * focus-loss and value-change events on the shared fieldChanged subject, and dismisses the dialog.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.subjects.PublishSubject
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.util.widgets.appendStar

@SuppressLint("ViewConstructor")
class ChoiceField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) :
    ProfileField(context, fieldChanged, dynamicField, displayMode) {

    private val choiceLayout: TextInputLayout by lazy {
        view.findViewById(R.id.edit_text_layout_choice)
    }

    internal val choiceET: EditText by lazy {
        view.findViewById(R.id.edit_text_choice)
    }

    /**
     * The dialog is built once, on first use, and reused for every click. Its listener only writes
     * the picked text into choiceET, so the rest of the work happens in the text-change
     * subscription.
     */
    private val choiceDialog: SimpleChoiceDialogFragment by lazy {
        SimpleChoiceDialogFragment.newInstance(object : OnChoiceItemClickListener {
            override fun onChoiceItemClicked(choice: String) {
                choiceET.setText(choice)
            }
        }, choicesList as ArrayList<String>)
    }

    /**
     * Read from the field type on every access; a type other than InputFieldType.Choice makes this
     * cast throw ClassCastException.
     */
    private val choicesList: List<String>
        get() = (dynamicField.type as InputFieldType.Choice).choiceList


    /**
     * Follows baseContext through nested ContextWrappers until it reaches an AppCompatActivity. It
     * returns null if the chain ends at any other context; tailrec compiles the recursion into a
     * loop.
     */
    private tailrec fun Context.scanForActivity(): AppCompatActivity? {
        return when (this) {
            is AppCompatActivity -> this
            is ContextWrapper -> baseContext.scanForActivity()
            else -> null
        }
    }

    /**
     * The stored value is an index. With three choices, "2" shows the third entry, while "5"
     * passes null, which leaves the field empty.
     */
    private fun setInitialValue() {
        dynamicField.value?.let {
            choiceET.setText(
                if (choicesList.lastIndex >= it.toInt())
                    choicesList[it.toInt()]
                else
                    null
            )
        }
    }

    /**
     * If no activity is found, a click only emits the focus event and no dialog appears.
     */
    private fun showChoicesDialog() {
        context.scanForActivity()?.supportFragmentManager?.let {
            choiceDialog.show(it, null)
        }
    }

    override val inputLayout get() = choiceLayout

    /**
     * Text not found in the list, including empty text, yields "" rather than "-1".
     */
    override val value: String get() {
        val currentValueIndex = choicesList.indexOf(choiceET.text.toString())
        return if (currentValueIndex > -1) currentValueIndex.toString() else ""
    }

    override fun setHint(hint: String, required: Boolean) {
        choiceLayout.hint = if (required) hint.appendStar() else hint
    }

    override fun setupField() {
        setInitialValue()

        choiceET.apply {
            // With focus and the keyboard blocked, the text changes only through setText calls,
            // such as the dialog pick and setInitialValue.
            isFocusable = false
            inputType = InputType.TYPE_NULL
        }

        // The focus-gained event carries the current index, which is "-1" when nothing is chosen
        // yet.
        choiceET.setOnClickListener {
            fieldChanged.onNext(
                ProfileUiEvent.FocusChange.Demographics(
                    key = dynamicField.key,
                    hasFocus = true,
                    value = choicesList.indexOf(choiceET.text.toString()).toString()
                )
            )
            showChoicesDialog()
        }

        // Publishes the index of the picked choice whenever the text changes, then closes the dialog
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(choiceET).skipInitialValue()
            .map { choicesList.indexOf(it.toString()) }
            .doOnNext {
                // Focus loss is emitted before the value change, and both carry the index.
                // skipInitialValue drops the text already present when the subscription starts, so
                // the value restored by setInitialValue produces no events.
                fieldChanged.onNext(
                    ProfileUiEvent.FocusChange.Demographics(
                        key = dynamicField.key,
                        hasFocus = false,
                        value = it.toString()
                    )
                )
                choiceDialog.dismiss()
            }
            .map { ProfileUiEvent.ValueChange.Demographics(dynamicField.key, it.toString()) }
            .subscribe(fieldChanged)
    }

    override val layout get() = R.layout.choice_input_field
}

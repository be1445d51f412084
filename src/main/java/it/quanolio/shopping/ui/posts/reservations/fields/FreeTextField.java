/*
 * Builds a required free-text input for one form parameter and reports what the user types. view()
 * has to run before isValid(), because it inflates the layout and stores the EditText that
 * isValid() reads. It also attaches a watcher that copies each edit into the cached value and
 * pushes it to the subject returned by fieldChanged(). A focus listener moves the starred hint
 * between the layout and the EditText, and shows a must-fill error when focus leaves an empty
 * field.
 */
package it.quanolio.shopping.ui.posts.reservations.fields;

import android.app.Activity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import io.reactivex.subjects.PublishSubject;

import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.json.Parameters;
import it.quanolio.shopping.R;

import java.lang.ref.WeakReference;

public class FreeTextField implements Field {

    private final PublishSubject<String> textChanged = PublishSubject.create();
    /**
     * Cached copy of the text, kept in step by the watcher attached in view().
     */
    private String value = "";

    private EditText editField;

    private final WeakReference<Activity> activity;
    private final Parameters.Parameter parameter;

    public FreeTextField(WeakReference<Activity> activity, Parameters.Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Appends an asterisk to the hint and colours the hint text and the asterisk with one colour.
     * For hint "Name" the asterisk span covers index 4 to 5. It calls activity.get(), so the
     * activity must still be alive.
     */
    private SpannableStringBuilder setHintText(String hint) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(hint + "*");
        ForegroundColorSpan spanColorText = new ForegroundColorSpan(ContextCompat.getColor(activity.get(), R.color.dialog_des_title));
        spanTxt.setSpan(spanColorText, hint.length(), hint.length() + 1, 0);
        spanTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity.get(), R.color.dialog_des_title)),
                0, hint.length(), 0);
        return spanTxt;
    }



    @Override
    public Observable<String> fieldChanged() {
        return textChanged;
    }

    @Override
    public boolean isValid() {
        // Reads the widget directly rather than the cached value. Because editField is only set in
        // view(), calling this earlier dereferences null.
        return !editField.getText().toString().isEmpty();
    }

    @Override
    public Parameters.Parameter parameter() {
        return parameter;
    }

    @Override
    public String value() {
        return value;
    }



    @Override
    public TextInputLayout view() {
        TextInputLayout field = (TextInputLayout) activity.get().getLayoutInflater().inflate(R.layout.freetext_field_layout, null);
        editField = field.getEditText();
        // The key is stored as a tag so the focus listener can rebuild the hint from the view
        // alone.
        editField.setTag(parameter.getKey());
        editField.setHint(setHintText(parameter.getKey()));
        editField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO-OP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //NO-OP
            }

            @Override
            public void afterTextChanged(Editable s) {
                value = s.toString();
                textChanged.onNext(s.toString());
            }
        });
        editField.setOnFocusChangeListener((v, hasFocus) -> {
            EditText textView = (EditText) v;
            final SpannableStringBuilder text = setHintText((String) textView.getTag());
            // On focus the starred label moves to the layout and the error is cleared. On blur
            // only an empty field gets its inner hint back with the must-fill error, so a filled
            // field keeps the layout label.
            if (hasFocus) {
                field.setHint(text);
                textView.setHint("");
                field.setError("");
            } else {
                if (textView.getText().toString().isEmpty()) {
                    field.setHint("");
                    textView.setHint(setHintText((String) v.getTag()));
                    field.setError(activity.get().getText(R.string.request_dialog_must_filled));
                }
            }
        });
        return field;
    }


}

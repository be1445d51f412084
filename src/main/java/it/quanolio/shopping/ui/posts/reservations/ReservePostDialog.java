/*
 * Builds a bottom-anchored reservation dialog that asks one question per parameter, plus a free
 * description, and hands the answers to a listener. The constructor runs init, which inflates the
 * layout, creates a FreeTextField or SelectField per parameter in alphabetical order, then merges
 * their change streams so every edit re-checks validity and toggles the save button. Pressing the
 * right button passes the post id, a key-to-value map of answers and the description text; the
 * subscription is disposed when the dialog is dismissed.
 */
package it.quanolio.shopping.ui.posts.reservations;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import it.quanolio.androidsdk.models.json.Parameters;
import it.quanolio.shopping.R;
import it.quanolio.shopping.ui.posts.reservations.fields.Field;
import it.quanolio.shopping.ui.posts.reservations.fields.FreeTextField;
import it.quanolio.shopping.ui.posts.reservations.fields.SelectField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReservePostDialog {

    public interface OnClickDialogButtonListener {
        void onClickLeftButton(View view);
        void onClickRightButton(View view, int postId, HashMap<String, String> answers, String newDescription);
    }

    @NonNull private final Parameters parameters;
    /**
     * Filled once by addParametersToDialog; its order matches the views in questionsLayout and the
     * streams merged in listenForUpdates.
     */
    private final List<Field> fields = new ArrayList<>();

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final Activity activity;
    private final String title;
    private final int postId;
    private AlertDialog alertDialog;
    private OnClickDialogButtonListener clickDialogButtonListener;
    private Button dialogRightButton;
    private EditText messageInput;
    private LinearLayout questionsLayout;

    public ReservePostDialog(Activity activity, String title, int postId, @NonNull Parameters parameters) {
        this.activity = activity;
        this.title = title;
        this.postId = postId;
        this.parameters = parameters;
        init();
    }

    private void addParametersToDialog() {
        Field field;
        List<Parameters.Parameter> sortedParameters = parameters.alphabetically();
        boolean thereAreParameters = !sortedParameters.isEmpty();
        // With no parameters there is nothing to validate, so saving is allowed at once; otherwise
        // it starts disabled until each field reports valid.
        if (thereAreParameters) {
            for (Parameters.Parameter p : sortedParameters) {
                if (p.isFreeText()) {
                    field = new FreeTextField(new WeakReference<>(activity), p);
                } else {
                    field = new SelectField(new WeakReference<>(activity), p);
                }
                fields.add(field);
                // 24dp top padding converted to pixels for the current density; for example, at
                // density 3.0 it becomes 72px, truncated to int below.
                float dp = 24f;
                float fpixels;
                fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        activity.getResources().getDisplayMetrics());
                View paramView = field.view();
                paramView.setPadding(paramView.getPaddingLeft(), (int) fpixels, paramView.getPaddingRight(), paramView.getPaddingBottom());
                questionsLayout.addView(paramView);
            }
            disableSaveButton();
        } else {
            enableSaveButton();
        }
    }

    /**
     * Any single invalid field disables saving; an empty list leaves allValid true and enables it.
     */
    private void checkAllFieldsValid() {
        boolean allValid = true;
        for (Field field : fields) {
            if (!field.isValid()) {
                allValid = false;
                break;
            }
        }

        if (allValid) {
            enableSaveButton();
        } else {
            disableSaveButton();
        }
    }

    /**
     * Sets both enabled and clickable to false and dims the button to 20% alpha so it looks
     * inactive.
     */
    private void disableSaveButton() {
        dialogRightButton.setEnabled(false);
        dialogRightButton.setAlpha(.2f);
        dialogRightButton.setClickable(false);
    }

    private void enableSaveButton() {
        dialogRightButton.setAlpha(1f);
        dialogRightButton.setEnabled(true);
        dialogRightButton.setClickable(true);
    }

    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Msg_Theme_Dialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_reserve_post, null);
        builder.setView(dialogView);
        questionsLayout = dialogView.findViewById(R.id.questions_reserve_post_dialog_ll);

        TextView titleInput = dialogView.findViewById(R.id.title_reserve_post_dialog);
        titleInput.setText(activity.getString(R.string.reserve_post, title));

        messageInput = dialogView.findViewById(R.id.input_des_reserve_post_dialog);

        Button dialogLeftButton = dialogView.findViewById(R.id.left_des_reserve_post_dialog_button);
        dialogLeftButton.setOnClickListener(view -> clickDialogButtonListener.onClickLeftButton(view));

        dialogRightButton = dialogView.findViewById(R.id.right_des_reserve_post_dialog_button);
        // Answers and description are read at click time, not when the dialog is built.
        dialogRightButton.setOnClickListener(view -> clickDialogButtonListener.onClickRightButton(view, postId, getAnswers(), messageInput.getText().toString()));
        // questionsLayout and dialogRightButton must already be found here, since this call adds
        // views to the one and toggles the other.
        addParametersToDialog();
        // Must follow addParametersToDialog, because it only merges the streams of fields already
        // in the list.
        listenForUpdates();
        builder.setCancelable(true);
        // Disposing on dismiss stops validity checks from touching the button after the dialog
        // closes; a dialog shown again after dismissal no longer reacts to field changes.
        builder.setOnDismissListener(dialog -> subscriptions.dispose());
        alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clears only the dim flag with a bitwise AND-NOT, keeping the other window flags, so the
        // content behind stays undimmed.
        wlp.flags = wlp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }

    private void listenForUpdates() {
        List<Observable<String>> streams = new ArrayList<>();

        for (Field field : fields) {
            streams.add(field.fieldChanged());
        }

        subscriptions.add(Observable.merge(streams)
                .subscribe(s -> checkAllFieldsValid()));
    }

    /**
     * Keys come from each field's parameter; two fields with the same key would leave only the
     * later value.
     */
    public HashMap<String, String> getAnswers() {
        HashMap<String, String> result = new HashMap<>();
        for (Field field : fields) {
            result.put(field.parameter().getKey(), field.value());
        }
        return result;
    }

    public OnClickDialogButtonListener getClickDialogButtonListener() {
        return clickDialogButtonListener;
    }

    public void setClickDialogButtonListener(OnClickDialogButtonListener clickDialogButtonListener) {
        this.clickDialogButtonListener = clickDialogButtonListener;
    }

    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void showDialog() {
        alertDialog.show();
    }
}

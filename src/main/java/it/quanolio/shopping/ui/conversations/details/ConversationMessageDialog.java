/*
 * Builds a message-entry dialog anchored to the bottom of the screen, with a title, an optional
 * subtitle and two buttons set through the constructor. The constructor calls init at once, so the
 * view is inflated and the AlertDialog is created before any other method can run. showDialog and
 * dismissDialog then act on that single dialog instance. A text watcher on the input re-checks the
 * right button on each edit, greying and disabling it while the field is empty. Button taps go to
 * a listener that must be set with setClickDialogButtonListener before the dialog is shown,
 * because the click handlers call it without a null check.
 */
package it.quanolio.shopping.ui.conversations.details;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;

import it.quanolio.shopping.R;

public class ConversationMessageDialog {
    private OnClickDialogButtonListener clickDialogButtonListener;
    private final Activity activity;
    private AlertDialog alertDialog;
    private final String title;
    private final String dialogLeftButtonTitle;
    private final int dialogLeftButtonColor;
    private final String dialogRightButtonTitle;
    private final int dialogRightButtonColor;
    /**
     * A string resource id, resolved into text only when cancel is true.
     */
    private final int subtitle;
    /**
     * Controls only whether the subtitle is shown; the dialog itself is always made cancelable in
     * init.
     */
    private final boolean cancel;
    private EditText messageInput;


    public ConversationMessageDialog(final Activity activity, String title, int subtitle, String dialogLeftButtonTitle,
                              @ColorInt int dialogLeftButtonColor, String dialogRightButtonTitle, @ColorInt int dialogRightButtonColor,
                              boolean cancel) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.dialogLeftButtonTitle = dialogLeftButtonTitle;
        this.dialogLeftButtonColor = dialogLeftButtonColor;
        this.dialogRightButtonTitle = dialogRightButtonTitle;
        this.dialogRightButtonColor = dialogRightButtonColor;
        this.cancel = cancel;
        init();
    }

    /**
     * With empty input the button gets the medium colour and is disabled and unclickable; once
     * there is any text it gets the configured right colour and is enabled.
     */
    private void checkTextField(Button buttonRightDialog) {
        if (messageInput.getText().toString().isEmpty())
            buttonRightDialog.setTextColor(activity.getResources().getColor(R.color.medium));
        else
            buttonRightDialog.setTextColor(dialogRightButtonColor);
        buttonRightDialog.setEnabled(!messageInput.getText().toString().isEmpty());
        buttonRightDialog.setClickable(!messageInput.getText().toString().isEmpty());
    }

    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Msg_Theme_Dialog);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_write_message, null);
        builder.setView(view);

        TextView title = view.findViewById(R.id.title_write_msg_dialog); // title
        title.setText(this.title);

        TextView subtitle = view.findViewById(R.id.title_des_write_msg_dialog); // subtitle
        // When cancel is false, the subtitle keeps whatever visibility the layout gives it.
        if (cancel) {
            subtitle.setText(activity.getString(this.subtitle));
            subtitle.setVisibility(View.VISIBLE);
        }

        messageInput = view.findViewById(R.id.input_des_write_msg_dialog); // msg

        Button buttonLeftDialog = view.findViewById(R.id.left_des_write_msg_dialog_button);
        buttonLeftDialog.setText(dialogLeftButtonTitle);
        buttonLeftDialog.setTextColor(dialogLeftButtonColor);
        // The listener is read at click time, so it can be set after construction but must not be
        // null when a button is tapped.
        buttonLeftDialog.setOnClickListener(__ -> clickDialogButtonListener.onClickLeftButton(buttonLeftDialog));

        Button buttonRightDialog = view.findViewById(R.id.right_des_write_msg_dialog_button);
        buttonRightDialog.setText(dialogRightButtonTitle);
        buttonRightDialog.setTextColor(dialogRightButtonColor);
        buttonRightDialog.setOnClickListener(__ ->
                clickDialogButtonListener.onClickRightButton(buttonRightDialog));

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so typing "a" enables the right button and deleting
                // back to "" disables it again.
                checkTextField(buttonRightDialog);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        builder.setCancelable(true);

        alertDialog = builder.create();
        // Resizes the window when the soft keyboard opens, so the bottom-anchored input stays
        // visible.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clears the dim-behind flag so the screen behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        // Sets the starting button state, because the watcher only reacts to later edits.
        checkTextField(buttonRightDialog);
    }

    public void dismissDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    public OnClickDialogButtonListener getClickDialogButtonListener() {
        return clickDialogButtonListener;
    }

    public String getMsg() {
        // Returns the current text as typed, which may be empty.
        return messageInput.getText().toString();
    }

    public void setClickDialogButtonListener(final OnClickDialogButtonListener listener) {
        this.clickDialogButtonListener = listener;
    }

    public void showDialog() {
            alertDialog.show();
    }

    interface OnClickDialogButtonListener {
        void onClickLeftButton(final View view);

        void onClickRightButton(final View view);
    }
}

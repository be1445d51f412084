/*
 * Builds a two-button alert dialog from an inflated custom layout, filling the title, message,
 * button labels and colours given to the constructor. The constructor runs init at once, so the
 * dialog exists before any listener is set, and button clicks go to whatever listener is current
 * at click time. Callers then use showDialog and dismissDialog to control it.
 */
package it.quanolio.shopping.ui.posts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.quanolio.shopping.R;

/**
 * Alert dialog with a title, a message and two buttons.
 * Instantiate passing the parent view (the activity) from where
 * the dialog is shown
 */

public class CustomAlertDialog {

    public interface OnClickDialogButtonListener {
        void onClickLeftButton(View view);
        void onClickRightButton(View view);
    }

    private final Activity activity;
    private final String title;
    private final String subtitle;
    private final String dialogLeftButtonTitle;
    private final String dialogRightButtonTitle;
    /**
     * Colour ints are passed straight to setTextColor, so they must be resolved ARGB values, not
     * resource ids.
     */
    private final int dialogLeftButtonColor;
    private final int dialogRightButtonColor;
    private AlertDialog alertDialog;
    /**
     * Must be set before either button is clicked, because both click handlers call it without a
     * null check.
     */
    private OnClickDialogButtonListener clickDialogButtonListener;
    private TextView messageInput;

    public CustomAlertDialog(Activity activity, String title, String subtitle, String dialogLeftButtonTitle,
                             int dialogLeftButtonColor, String dialogRightButtonTitle,
                             int dialogRightButtonColor) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.dialogLeftButtonTitle = dialogLeftButtonTitle;
        this.dialogLeftButtonColor = dialogLeftButtonColor;
        this.dialogRightButtonTitle = dialogRightButtonTitle;
        this.dialogRightButtonColor = dialogRightButtonColor;
        init();
    }

    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Request_Theme_Dialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(dialogView);
        TextView titleInput = dialogView.findViewById(R.id.title_alert_dialog);
        titleInput.setText(title);

        messageInput = dialogView.findViewById(R.id.msg_alert_dialog);
        messageInput.setText(subtitle);

        Button dialogLeftButton = dialogView.findViewById(R.id.left_alert_dialog_button);
        dialogLeftButton.setText(dialogLeftButtonTitle);
        dialogLeftButton.setTextColor(dialogLeftButtonColor);
        // The lambda reads the field at click time, so a listener set or replaced after
        // construction still receives the event.
        dialogLeftButton.setOnClickListener(view -> clickDialogButtonListener.onClickLeftButton(view));

        Button dialogRightButton = dialogView.findViewById(R.id.right_alert_dialog_button);
        dialogRightButton.setText(dialogRightButtonTitle);
        dialogRightButton.setTextColor(dialogRightButtonColor);
        dialogRightButton.setOnClickListener(view -> clickDialogButtonListener.onClickRightButton(view));

        // Lets the back key close the dialog without invoking either listener method.
        builder.setCancelable(true);
        alertDialog = builder.create();
    }

    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public OnClickDialogButtonListener getClickDialogButtonListener() {
        return clickDialogButtonListener;
    }

    public void setClickDialogButtonListener(OnClickDialogButtonListener clickDialogButtonListener) {
        this.clickDialogButtonListener = clickDialogButtonListener;
    }

    /**
     * Relies on init having created alertDialog in the constructor; showing again after a dismiss
     * reuses the same views and texts.
     */
    public void showDialog() {
        alertDialog.show();
    }
}

/*
 * Puts the persistent_bottomsheet layout into a material BottomSheetDialog. The constructor stores
 * four strings and calls initDialog, which inflates the layout and fills in the title, message and
 * two button labels. It also routes both clicks and every dismissal to a single
 * OnQuanolioDialogListener.
 */
package it.quanolio.shopping.util.widgets.emplatebottomsheet;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.util.widgets.QuanolioButton;

/**
 * Bottom sheet with a title, a message, a cancel text and a right button. Clicks and dismissal are
 * forwarded to OnQuanolioDialogListener.
 */
public class QuanolioBottomSheetDialog extends BottomSheetDialog {

    private final Activity activity;
    private final String dialogTitle;
    private final String dialogMsg;
    private final String cancelButtonLabel;
    private final String rightButtonLabel;
    /**
     * Assigned only through the setter after construction. The click and dismiss lambdas read it
     * when they fire, so it must be set before the sheet can be clicked or dismissed.
     */
    private OnQuanolioDialogListener onQuanolioDialogListener;

    public QuanolioBottomSheetDialog(Activity context, String dialogTitle, String dialogMsg, String cancelButtonLabel, String rightButtonLabel) {
        super(context);
        this.activity = context;
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.cancelButtonLabel = cancelButtonLabel;
        this.rightButtonLabel = rightButtonLabel;

        // Runs inside the constructor, so the sheet is fully built before the caller can set the
        // listener.
        initDialog();
    }

    private void initDialog() {
        View sheetView = activity.getLayoutInflater().inflate(R.layout.persistent_bottomsheet, null);
        TextView title = sheetView.findViewById(R.id.tv_bottomsheet_title);
        TextView subtitle = sheetView.findViewById(R.id.tv_bottomsheet_subtitle);
        title.setText(dialogTitle);
        subtitle.setText(dialogMsg);
        setContentView(sheetView);

        QuanolioButton rightButton = sheetView.findViewById(R.id.btn_bottomsheet_give_permision);
        rightButton.setBackgroundContrastingIcon(R.drawable.arrow_right_icon_opacity_30, R.drawable.arrow_right_icon_opacity_30);
        rightButton.setText(rightButtonLabel);
        // This id comes from it.quanolio.westend.R and must exist in persistent_bottomsheet.
        TextView cancelButton = sheetView.findViewById(it.quanolio.westend.R.id.tv_bottomsheet_skip);
        cancelButton.setText(cancelButtonLabel);

        // Clicks do not dismiss the sheet themselves; closing it is left to the listener.
        cancelButton.setOnClickListener(view -> {
            onQuanolioDialogListener.onCancelButtonClickListener(view);
        });

        rightButton.setOnClickListener(view -> {
            onQuanolioDialogListener.onRightButtonClickListener(view);
        });

        // Fires on every dismissal, including one the listener triggers from a button click.
        setOnDismissListener(dialog -> {
            onQuanolioDialogListener.onDialogDismissListener(dialog);
        });
    }

    public OnQuanolioDialogListener getOnQuanolioDialogListener() {
        return onQuanolioDialogListener;
    }

    public void setOnQuanolioDialogListener(OnQuanolioDialogListener onQuanolioDialogListener) {
        this.onQuanolioDialogListener = onQuanolioDialogListener;
    }

    /**
     * Each callback receives the view or dialog the event came from.
     */
    public interface OnQuanolioDialogListener {
        void onRightButtonClickListener(View b);

        void onCancelButtonClickListener(View v);

        void onDialogDismissListener(DialogInterface dialog);
    }
}

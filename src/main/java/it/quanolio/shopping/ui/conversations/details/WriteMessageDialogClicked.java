package it.quanolio.shopping.ui.conversations.details;

import android.app.Activity;

/**
 * A tap on one of the bottom reply buttons: the screen and the action it offers.
 */
public class WriteMessageDialogClicked {
    private final Activity activity;
    private final MessageAction action;

    public WriteMessageDialogClicked(Activity activity, MessageAction action) {
        this.activity = activity;
        this.action = action;
    }

    public Activity getActivity() {
        return activity;
    }

    public MessageAction getAction() {
        return action;
    }
}

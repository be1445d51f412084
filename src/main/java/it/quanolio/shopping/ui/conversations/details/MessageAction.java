package it.quanolio.shopping.ui.conversations.details;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import it.quanolio.shopping.R;
import it.quanolio.shopping.ui.conversations.ReservationState;

import java.util.ArrayList;

/**
 * A reply the guest can send in an open conversation: the bottom button that offers it, the
 * write-message dialog it opens, and the "action" value sent with the message.
 */
public class MessageAction {

    /**
     * A plain message to the shop.
     */
    public static final MessageAction reply = new MessageAction(
            "message",
            R.string.conversation_reply_button,
            R.string.conversation_reply_dialog_title,
            R.string.conversation_reply_dialog_subtitle,
            R.string.cancel,
            R.string.conversation_send,
            R.color.action,
            false);

    /**
     * Cancels the reservation; the message tells the shop why.
     */
    public static final MessageAction guestCancel = new MessageAction(
            "guest_cancel",
            R.string.conversation_cancel_button,
            R.string.conversation_cancel_dialog_title,
            R.string.conversation_cancel_dialog_subtitle,
            R.string.conversation_keep_reservation,
            R.string.conversation_cancel_button,
            R.color.red,
            true);

    public final String messageAction;
    @StringRes
    public final int buttonTitle;
    /**
     * Takes one argument: the shop's name, or the post's name for a destructive action.
     */
    @StringRes
    public final int dialogTitle;
    @StringRes
    public final int dialogSubtitle;
    @StringRes
    public final int dialogCancelButton;
    @StringRes
    public final int dialogPrimaryButton;
    @ColorRes
    public final int dialogRightButtonColor;
    public final boolean isDestructive;

    private MessageAction(String messageAction, @StringRes int buttonTitle, @StringRes int dialogTitle,
                          @StringRes int dialogSubtitle, @StringRes int dialogCancelButton,
                          @StringRes int dialogPrimaryButton, @ColorRes int dialogRightButtonColor,
                          boolean isDestructive) {
        this.messageAction = messageAction;
        this.buttonTitle = buttonTitle;
        this.dialogTitle = dialogTitle;
        this.dialogSubtitle = dialogSubtitle;
        this.dialogCancelButton = dialogCancelButton;
        this.dialogPrimaryButton = dialogPrimaryButton;
        this.dialogRightButtonColor = dialogRightButtonColor;
        this.isDestructive = isDestructive;
    }

    /**
     * The actions a conversation in the given state allows, in button order: none once it is
     * resolved, otherwise a reply and a cancel.
     */
    public static ArrayList<MessageAction> fromState(String state) {
        ArrayList<MessageAction> actions = new ArrayList<>();
        if (!ReservationState.isResolved(state)) {
            actions.add(reply);
            actions.add(guestCancel);
        }
        return actions;
    }
}

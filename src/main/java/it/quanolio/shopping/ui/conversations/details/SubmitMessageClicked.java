package it.quanolio.shopping.ui.conversations.details;

/**
 * A message to send again after a failed submit: its text and action.
 */
public class SubmitMessageClicked {
    private final String msg;
    private final MessageAction action;

    public SubmitMessageClicked(String msg, MessageAction action) {
        this.msg = msg;
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public MessageAction getAction() {
        return action;
    }
}

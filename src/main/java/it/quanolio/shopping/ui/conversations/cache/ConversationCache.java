/*
 * Declares a holder for one loaded conversation list and its read status, with a flag telling
 * callers whether a list is currently set.
 */
package it.quanolio.shopping.ui.conversations.cache;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.ui.conversations.ConversationReadStatus;

import java.util.ArrayList;
import java.util.List;

public interface ConversationCache {

    void clearData();

    ConversationReadStatus getConversationReadStatus();

    List<Conversation> getData();

    boolean isDataLoaded();

    void setData(ArrayList<Conversation> conversations);
}

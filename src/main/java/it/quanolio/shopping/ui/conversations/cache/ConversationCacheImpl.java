/*
 * Keeps the conversation list in one field, where null means nothing is loaded, and one
 * read-status object that is created with the cache and kept for its whole life.
 */
package it.quanolio.shopping.ui.conversations.cache;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.ui.conversations.ConversationReadStatus;

import java.util.ArrayList;
import java.util.List;

public class ConversationCacheImpl implements ConversationCache {
    private ArrayList<Conversation> data;
    private final ConversationReadStatus conversationReadStatus =  new ConversationReadStatus();

    @Override
    public void clearData() {
        data = null;
    }

    @Override
    public ConversationReadStatus getConversationReadStatus() {
        return conversationReadStatus;
    }

    @Override
    public List<Conversation> getData() {
        return data;
    }

    @Override
    public boolean isDataLoaded() {
        // An empty list still counts as loaded; only clearData, or setData with null, makes this
        // false.
        return data != null;
    }

    @Override
    public void setData(final ArrayList<Conversation> conversations) {
        // The list reference is stored as passed, so later changes the caller makes to it show
        // through getData.
        data = conversations;
    }
}

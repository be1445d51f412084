package it.quanolio.shopping.ui.conversations.cache;

/**
 * The number of unread conversations, shown as the reservations badge.
 */
public interface UnreadConversationsNumberCache {

    int getUnReadMsg();

    void setUnReadMsg(int unReadMsg);
}

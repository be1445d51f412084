/*
 * Holds the unread conversation count in a plain field, which reads 0 until something sets it.
 */
package it.quanolio.shopping.ui.conversations.cache;

public class UnreadConversationsNumberCacheImpl implements UnreadConversationsNumberCache {
    private int unReadMsg = 0;

    @Override
    public int getUnReadMsg() {
        return unReadMsg;
    }

    @Override
    public void setUnReadMsg(int unReadMsg) {
        this.unReadMsg = unReadMsg;
    }
}

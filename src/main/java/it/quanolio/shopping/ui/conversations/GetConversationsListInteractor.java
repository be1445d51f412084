/*
 * Fetches the guest's conversations and, as a side step on each emitted list, refreshes two shared
 * caches. The caches receive a copy of the list and the number of unread conversations in it.
 * Subscribers receive each list only after the caches hold it, because doOnNext runs before the
 * value reaches them.
 */
package it.quanolio.shopping.ui.conversations;

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.ui.conversations.cache.ConversationCache;
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

/**
 * Loads the guest's conversations. Each loaded list is kept in the ConversationCache (the details
 * screen finds a conversation there by its position in the list) and its unread count in the
 * UnreadConversationsNumberCache.
 */
public abstract class GetConversationsListInteractor extends BaseRxInteractor {

    /**
     * Read by isReadConversation only; the unread count in getUserConversations uses the cache's
     * read status instead.
     */
    protected ConversationReadStatus savedUnreadConversation = new ConversationReadStatus();

    private final Lazy<IQuanolioApi> api = KoinJavaComponent.inject(IQuanolioApi.class);
    private final Lazy<ConversationCache> conversationCache = KoinJavaComponent.inject(ConversationCache.class);
    private final Lazy<UnreadConversationsNumberCache> unreadConversationsNumberCache =
            KoinJavaComponent.inject(UnreadConversationsNumberCache.class);

    public Observable<List<Conversation>> getUserConversations() {
        return api.getValue().conversationsGet("post.thumbnail,shop,messages.post,messages.media,messages.post.thumbnail")
                .doOnNext(conversations -> {
                    // A copy, so later changes to the emitted list do not alter the cached one.
                    conversationCache.getValue().setData(new ArrayList<>(conversations));
                    int unread = 0;
                    for (Conversation conversation : conversations) {
                        if (!conversationCache.getValue().getConversationReadStatus().isRead(conversation)) {
                            unread++;
                        }
                    }
                    unreadConversationsNumberCache.getValue().setUnReadMsg(unread);
                });
    }

    public boolean isReadConversation(Conversation conversation) {
        return savedUnreadConversation.isRead(conversation);
    }
}

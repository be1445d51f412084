package it.quanolio.shopping.ui.conversations.details;

import android.util.Log;

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;
import it.quanolio.androidsdk.models.conversation.MessagePostRequestBody;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.ui.conversations.ReservationState;
import it.quanolio.shopping.ui.conversations.cache.ConversationCache;
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

class ConversationsDetailsInteractor extends BaseRxInteractor implements ConversationsDetailsContract.Interactor {

  private final String TAG = ConversationsDetailsInteractor.class.getName();

  /**
   * postUserMessage sends this item's id. An updateConversationReadStatus call must have set it
   * first, otherwise the empty default is used.
   */
  private Conversation conversationItem = new Conversation();

  private final Lazy<IQuanolioApi> api = KoinJavaComponent.inject(IQuanolioApi.class);
  private final Lazy<ConversationCache> conversationListCache =  KoinJavaComponent.inject(ConversationCache.class);
  private final Lazy<UnreadConversationsNumberCache> unreadConversationsNumberCache =  KoinJavaComponent.inject(
    UnreadConversationsNumberCache.class);

  @Override
  public Conversation getUserConversation(int position) {
    // position must be a valid index into the cached list. It is not bounds-checked here.
    return conversationListCache.getValue().getData().get(position);
  }

  @Override
  public Observable<Message> postUserMessage(String message, MessageAction messageAction) {
    MessagePostRequestBody messagePostRequestBody = new MessagePostRequestBody();
    messagePostRequestBody.setContent(message);
    messagePostRequestBody.setConversationId(conversationItem.getId());
    messagePostRequestBody.setAction(messageAction.messageAction);
    return api.getValue().messagePost(messagePostRequestBody)
      .doOnError(throwable -> Log.d(TAG, throwable.getMessage()))
      .doOnNext(message1 -> Log.d(TAG, message1.getContent()));
  }

  @Override
  public void updateConversationReadStatus(int position) {
    conversationItem = conversationListCache.getValue().getData().get(position);
    // The unread counter is decremented only when the item is reported unread. The read-status
    // entry is then updated with the current time and whether the state counts as resolved.
    if (!conversationListCache.getValue().getConversationReadStatus().isRead(conversationItem)) {
      int unreadMsg = unreadConversationsNumberCache.getValue().getUnReadMsg();
      unreadConversationsNumberCache.getValue().setUnReadMsg(--unreadMsg);
      conversationListCache.getValue().getConversationReadStatus().updateOrRemoveConversationItem(
        conversationItem.getId(),
        System.currentTimeMillis(),
        ReservationState.isResolved(conversationItem.getState())
      );
    }
  }

  @Override
  public Observable<Conversation> getUserConversation(String conversationId) {
    // The include list asks the API to embed the shop, the post thumbnail and message posts/media
    // in a single response.
    return api.getValue().conversationGet(conversationId, "post.thumbnail,shop,messages.post,messages.media,messages.post.thumbnail")
    .doOnError(throwable -> Log.d(TAG, throwable.getMessage()))
      .doOnNext(responseBody -> Log.d(TAG, responseBody.getId() + ""));
  }

  @Override
  public void updateConversationReadStatus(Conversation conversationItem) {

    // Later posts target the shown conversation; -1 means the loaded list (if any) does not hold
    // it, and then the read status is left as it is.
    this.conversationItem = conversationItem;
    int index = -1;
    for (int i = 0; conversationListCache.getValue().isDataLoaded() && i < conversationListCache.getValue().getData().size(); i++) {
      Conversation sub_conversationItem = conversationListCache.getValue().getData().get(i);
      // Ids are compared by intValue(). Comparing boxed values with == would compare references,
      // not numbers.
      if ( conversationItem.getId().intValue() == sub_conversationItem.getId().intValue()) {
        index = i;
        break;
      }
    }

    if (index != -1) {
      this.conversationItem = conversationListCache.getValue().getData().get(index);
      if (!conversationListCache.getValue().getConversationReadStatus().isRead(this.conversationItem)) {
        int unreadMsg = unreadConversationsNumberCache.getValue().getUnReadMsg();
        unreadConversationsNumberCache.getValue().setUnReadMsg(--unreadMsg);
        conversationListCache.getValue().getConversationReadStatus().updateOrRemoveConversationItem(
          this.conversationItem.getId(),
          System.currentTimeMillis(),
          ReservationState.isResolved(this.conversationItem.getState())
        );
      }
    }
  }

}

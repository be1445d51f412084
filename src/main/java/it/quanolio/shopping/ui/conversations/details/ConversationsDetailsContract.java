package it.quanolio.shopping.ui.conversations.details;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;

import java.util.ArrayList;
import java.util.List;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import com.mateuszkoslacz.moviper.iface.view.ViperView;

import io.reactivex.subjects.PublishSubject;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

/**
 * MVP contract for the conversation detail screen: the data interactor, the view, and the routing.
 */
public interface ConversationsDetailsContract {

	interface Interactor extends ViperRxInteractor {

		@Override
		void attach();

		@Override
		void detach(boolean islastDestroy);

		/**
		 * The position overload reads the cached conversation list. The id overload fetches the
		 * conversation from the API.
		 */
		Conversation getUserConversation(int position);

		Observable<Message> postUserMessage(String message, MessageAction messageAction);

		void updateConversationReadStatus(int position);

		Observable<Conversation> getUserConversation(String conversationId);

		void updateConversationReadStatus(Conversation conversationItem);
	}

	interface View extends ViperView {

		/**
		 * Interface fields are implicitly static final. One instance of each is therefore shared
		 * by every screen instance for the life of the process, not created per activity.
		 */
		PublishSubject<Integer> onStart = PublishSubject.create();
		PublishSubject<String> onLoadWhenPushNotificationReceived = PublishSubject.create();
		PublishSubject<Activity> onShopInfoIconClicked = PublishSubject.create();
		PublishSubject<Activity> onCallIconClicked = PublishSubject.create();
		PublishSubject<WriteMessageDialogClicked> onShowWriteMessageDialog = PublishSubject.create();
		PublishSubject<SubmitMessageClicked> onRetrySubmitMsg = PublishSubject.create();
		@NonNull
		@Override
		Context getContext();

		void bindConversationMsgToView(List<Message> mConversationMsgModelList);

		void bindBottomMsgToView(String message, int color);

		void bindBottomReplayButtonsToView(ArrayList<MessageAction> messageActions);

		void bindShopNameToView(String name);

		/**
		 * The activity's implementation ignores this value and only reveals the menu.
		 */
		void showShopInfoIcon(int row);

		void showShopInfoDialog(Conversation conversationItem);

		void showLoadingErrorDialog();

		void showErrorDialog(String message, MessageAction messageAction);

		Bundle getArgs();



	}

	interface Routing extends ViperRxRouting<Activity> {

		@Override
		void attach(@NonNull ContextHolder attach);

		@Override
		void detach(boolean isLastDestroy);

		boolean isContextAttached();

		@Nullable
		Activity getRelatedContext();

		/**
		 * The presenter supplies the number. Only the activity is passed from the view's click
		 * event.
		 */
		void goToDialerActivity(Activity presentActivity ,String callNumber);
	}
}

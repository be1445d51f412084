package it.quanolio.shopping.ui.conversations.details;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.p_2;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;

import java.util.ArrayList;
import java.util.List;

import mvprouting.MvpRouting;

import mvpview.AttachParams;

import mvpview.BaseView;

import b7.b;

/**
 * MVP contract for the conversation detail screen: the data interactor, the view, and the routing.
 */
public interface ConversationsDetailsContract {

	interface Interactor extends mvpcontract.Interactor {

		@Override
		void attach();

		@Override
		void detach(boolean islastDestroy);

		/**
		 * The position overload reads the cached conversation list. The id overload fetches the
		 * conversation from the API.
		 */
		Conversation getUserConversation(int position);

		p_2<Message> postUserMessage(String message, MessageAction messageAction);

		void updateConversationReadStatus(int position);

		p_2<Conversation> getUserConversation(String conversationId);

		void updateConversationReadStatus(Conversation conversationItem);
	}

	interface View extends BaseView {

		/**
		 * Interface fields are implicitly static final. One instance of each is therefore shared
		 * by every screen instance for the life of the process, not created per activity.
		 */
		b<Integer> onStart = b.e();
		b<String> onLoadWhenPushNotificationReceived = b.e();
		b<Activity> onShopInfoIconClicked = b.e();
		b<Activity> onCallIconClicked = b.e();
		b<WriteMessageDialogClicked> onShowWriteMessageDialog = b.e();
		b<SubmitMessageClicked> onRetrySubmitMsg = b.e();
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

	interface Routing extends MvpRouting<Activity> {

		@Override
		void attach(@NonNull AttachParams attach);

		@Override
		void detach(boolean isLastDestroy);

		boolean isContextAttached();

		@Nullable
		Context getRelatedContext();

		/**
		 * The presenter supplies the number. Only the activity is passed from the view's click
		 * event.
		 */
		void goToDialerActivity(Activity presentActivity ,String callNumber);
	}
}

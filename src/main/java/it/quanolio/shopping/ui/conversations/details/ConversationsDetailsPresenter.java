/*
 * Drives the conversation detail screen around one current Conversation, which starts empty and is
 * replaced whenever a load by id returns. attachView binds that conversation to the toolbar and
 * message list at once, then subscribes to the static event streams on the View contract: screen
 * start, push notifications, shop info and call clicks, the write-message dialog and retries.
 * Loads and message posts go through the interactor, and routing handles the dialer. Each result
 * updates conversationItem and then re-runs bindToolBarData and bindMessagesList, so the screen
 * always redraws from that one shared field.
 */
package it.quanolio.shopping.ui.conversations.details;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;
import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.R;
import it.quanolio.shopping.ui.conversations.ReservationState;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ConversationsDetailsPresenter extends BaseRxPresenter<
        ConversationsDetailsContract.View,
        ConversationsDetailsContract.Interactor,
        ConversationsDetailsContract.Routing> {

    /**
     * Application context used only for resource lookups, so building colors and strings does not
     * depend on the view being attached.
     */
    private final Context context = QuanolioApplication.getAppContext();
    /**
     * Starts as an empty Conversation so attachView can bind before any load, and so the push
     * handler can see a null id and treat the screen as not yet loaded.
     */
    private Conversation conversationItem = new Conversation();

    ConversationsDetailsPresenter() {}

    /**
     * The info icon is hidden first and shown again only when the shop has a non-empty hours or
     * phone string; for example, hours null and phone "" leaves it hidden, while a phone of "555"
     * shows it.
     */
    private void bindToolBarData(){
        if(getView()!=null) {
            getView().showShopInfoIcon(View.GONE);
        }

        if(conversationItem.getShop()!=null) {
            if (conversationItem.getShop().getName()!=null){
                getView().bindShopNameToView(conversationItem.getShop().getName());
            }

            if((conversationItem.getShop().getHours()!=null && !conversationItem.getShop().getHours().isEmpty())
                    || (conversationItem.getShop().getPhone()!=null && !conversationItem.getShop().getPhone().isEmpty())){
                getView().showShopInfoIcon(View.VISIBLE);
            }
        }
    }

    /**
     * Character.toChars yields one char for a Basic Multilingual Plane code point and a surrogate
     * pair above it, so the code points passed in below become two-char strings.
     */
    private String getEmoji(int unicode){
        return new String(Character.toChars(unicode));
    }

    /**
     * Used through doOnError on the inner refetch, before onErrorResumeNext swallows the error, so
     * the user still sees the error dialog while the outer push subscription keeps running.
     */
    private void onRefetchFailed(Throwable throwable) {
        if (getView() != null) {
            getView().showLoadingErrorDialog();
        }
        throwable.printStackTrace();
    }

    private void onCallIconClicked(Activity activity){
        getRouting().goToDialerActivity(activity, conversationItem.getShop().getPhone());
    }

    private void onShowShopInfoIconClicked(){
        if(getView()!=null) {
            getView().showShopInfoDialog(conversationItem);
        }
    }

    private Observable<Message> sendMessage(String msg, MessageAction action) {
        return getInteractor().postUserMessage(msg, action);
    }

    /**
     * The title is formatted with targetName, and both button colors come from resources. The left
     * button only dismisses. The right button dismisses and then submits whatever text the dialog
     * holds.
     */
    private void showMessageDialog(Activity activity, MessageAction action, String targetName) {
        ConversationMessageDialog dialog = new ConversationMessageDialog(activity,
                context.getResources().getString(action.dialogTitle, targetName),
                action.dialogSubtitle,
                context.getResources().getString(action.dialogCancelButton),
                context.getResources().getColor(R.color.action),
                context.getResources().getString(action.dialogPrimaryButton),
                context.getResources().getColor(action.dialogRightButtonColor),
                action.isDestructive);

        dialog.setClickDialogButtonListener(new ConversationMessageDialog.OnClickDialogButtonListener() {
            @Override
            public void onClickLeftButton(View view) {
                dialog.dismissDialog();
            }

            @Override
            public void onClickRightButton(View view) {
                dialog.dismissDialog();
                submitMsg(dialog.getMsg(), action);
            }
        });
        dialog.showDialog();
    }

    /**
     * Destructive actions name the post in the dialog title; every other action names the shop.
     */
    private void showWriteMessageDialog(WriteMessageDialogClicked clicked){
        if (clicked.getAction().isDestructive) {
            showMessageDialog(clicked.getActivity(), clicked.getAction(), conversationItem.getPost().getName());
        } else {
            showMessageDialog(clicked.getActivity(), clicked.getAction(), conversationItem.getShop().getName());
        }
    }

    /**
     * The post runs on the io scheduler and the result arrives on the main thread. The
     * subscription is registered through addSubscription. On failure the original text and action
     * go to the error dialog, so the view can send them back through onRetrySubmitMsg.
     */
    private void submitMsg(String message, MessageAction messageAction) {
        addSubscription(sendMessage(message, messageAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageReceived -> {
                    if (messageAction == MessageAction.guestCancel)//the state is changed locally so the presenter knows immediately that the result is guestCancelled
                        conversationItem.setState(ReservationState.GUEST_CANCELED.getState());

                    // The state is set before this append and the rebind, so bindMessagesList
                    // already sees GUEST_CANCELED and shows a resolved status instead of reply
                    // buttons.
                    conversationItem.getMessages().add(messageReceived);
                    if(getView()!=null) {
                        bindMessagesList(conversationItem);
                    }
                }, throwable -> {
                    if(getView()!=null) {
                        getView().showErrorDialog(message, messageAction);
                    }
                })
        );
    }

    /**
     * Public so it can be called from outside as well as from the load and send paths. A null or
     * empty message list binds nothing, including the bottom area.
     */
    public void bindMessagesList(Conversation conversation) {
        if (conversation.getMessages()!=null && !conversation.getMessages().isEmpty()) {
            if(getView()!=null) {
                getView().bindConversationMsgToView(conversation.getMessages());
            }

            //If the reservation is not resolved you can contact the shop
            if (!(ReservationState.isResolved(conversation.getState())) && !conversation.getState().equals(ReservationState.UNKNOWN.getState())) {
                // The reply buttons offered depend only on the current state string through
                // MessageAction.fromState.
                getView().bindBottomReplayButtonsToView(MessageAction.fromState(conversation.getState()));
            } else {
                //If the reservation is resolved shows the status to the user
                int backgroundColor;
                String statusMsg;
                // Resolved and UNKNOWN states end up here. PICKED_UP uses the state color and
                // every other case uses the medium color. The four named states append a space and
                // a code point to their text, while the default case, which covers UNKNOWN, has no
                // suffix.
                switch (ReservationState.lookup(conversation.getState())) {
                    case PICKED_UP:
                        backgroundColor = context.getResources().getColor(R.color.state);
                        statusMsg = context.getResources().getString(R.string.you_picked_up_item) + " " + getEmoji(0x1F389);
                        break;
                    case NOT_PICKED_UP:
                        backgroundColor = context.getResources().getColor(R.color.medium);
                        statusMsg = context.getResources().getString(R.string.item_not_picked_up) + " " + getEmoji(0x1F44E);
                        break;
                    case GUEST_CANCELED:
                        backgroundColor = context.getResources().getColor(R.color.medium);
                        statusMsg = context.getResources().getString(R.string.request_cancelled_by_you) + " " + getEmoji(0x1F44E);
                        break;
                    case SHOP_DECLINED:
                        backgroundColor = context.getResources().getColor(R.color.medium);
                        statusMsg = context.getResources().getString(R.string.request_cancelled_by_shop) + " " + getEmoji(0x1F44E);
                        break;
                    default:
                        backgroundColor = context.getResources().getColor(R.color.medium);
                        statusMsg = context.getResources().getString(R.string.unknown_state);
                }
                getView().bindBottomMsgToView(statusMsg, backgroundColor);
            }
        }
    }

    /**
     * Each attach binds the current conversation first, then adds new subscriptions to the shared
     * static streams.
     */
    @Override
    public void attachView(ConversationsDetailsContract.View view) {
        super.attachView(view);

        if(getView() !=null && conversationItem != null) {
            bindToolBarData();
            bindMessagesList(conversationItem);
        }

        // The int overload returns a Conversation directly, so the load runs on the main thread.
        // The conversation is marked read even when the load returns null, but the field is
        // replaced only by a non-null result.
        addSubscription(ConversationsDetailsContract.View.onStart
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(conversationID -> {
                            if(getView()!=null) {
                                Conversation loaded = getInteractor().getUserConversation(conversationID.intValue());
                                getInteractor().updateConversationReadStatus(conversationID.intValue());
                                if (loaded != null) {
                                    conversationItem = loaded;
                                    bindToolBarData();
                                    bindMessagesList(conversationItem);
                                }
                            }
                        })
        );

        // Ids are compared as strings because notifications carry a String id. If the notification
        // matches the shown conversation, or nothing has loaded yet (null id), the conversation is
        // refetched on io. A notification for another conversation re-emits the current one. For
        // example, while showing 12, "12" refetches and "15" re-emits conversation 12, which is
        // still marked read and rebound.
        addSubscription(ConversationsDetailsContract.View.onLoadWhenPushNotificationReceived
                .flatMap(conversationsIDNotification -> {
                    if (conversationItem.getId() != null && conversationsIDNotification.equals(String.valueOf(conversationItem.getId())))
                        return getInteractor().getUserConversation(conversationsIDNotification)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(this::onRefetchFailed)
                                .onErrorResumeNext(Observable.empty());
                    else if (conversationItem.getId() == null)
                        return getInteractor().getUserConversation(conversationsIDNotification)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(this::onRefetchFailed)
                                .onErrorResumeNext(Observable.empty());
                    else
                        return Observable.just(conversationItem);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversationReceived -> {
                    // The read status is updated before the null check, and the field is assigned
                    // even when the value is null.
                    getInteractor().updateConversationReadStatus(conversationReceived);
                    conversationItem = conversationReceived;
                    if (conversationReceived != null) {
                        bindToolBarData();
                        bindMessagesList(conversationItem);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().showLoadingErrorDialog();
                    }
                    throwable.printStackTrace();
                })
        );

        // The emitted value is ignored; the dialog shows whatever conversationItem holds at click
        // time.
        addSubscription(ConversationsDetailsContract.View.onShopInfoIconClicked
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity -> onShowShopInfoIconClicked()));

        addSubscription(ConversationsDetailsContract.View.onCallIconClicked
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCallIconClicked));

        addSubscription(ConversationsDetailsContract.View.onShowWriteMessageDialog
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showWriteMessageDialog));

        // A retry resends the same text and action through the same path as a first send.
        addSubscription(ConversationsDetailsContract.View.onRetrySubmitMsg
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clicked -> submitMsg(clicked.getMsg(), clicked.getAction())));

    }

    @NonNull
    @Override
    public ConversationsDetailsContract.Interactor createInteractor() {
        // Factory called by the Moviper base class to create the interactor this presenter talks
        // to.
        return new ConversationsDetailsInteractor();
    }

    @NonNull
    @Override
    public ConversationsDetailsContract.Routing createRouting() {
        return new ConversationsDetailsRouting();
    }
}

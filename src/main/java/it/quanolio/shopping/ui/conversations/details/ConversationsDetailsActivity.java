package it.quanolio.shopping.ui.conversations.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.androidsdk.models.conversation.Message;
import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.services.images.ImageHelper;
import it.quanolio.shopping.services.push.ConversationLocalBroadcastManager;
import it.quanolio.shopping.ui.base.topbar.BackButtonType;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.ui.base.topbar.TopBarFunctionsKt;
import it.quanolio.shopping.util.widgets.QuanolioButton;
import it.quanolio.shopping.util.widgets.topbar.TopBar;

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Screen for one conversation. It is opened with either a list position or a pushed conversation
 * id, and sends user events out through the static fields on ConversationsDetailsContract.View.
 */
public class ConversationsDetailsActivity
	extends ViperAiPassiveActivity<ConversationsDetailsContract.View>
	implements ConversationsDetailsContract.View {

	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	private ConversationMsgListItemAdapter mConversationsMsgAdapter;
	private LinearLayout bottomLayout;
	private RecyclerView mConversationMsgListRecyclerView;
	private boolean showMenu = false;
	private AlertDialog alertDialog = null;

	private ConversationLocalBroadcastManager conversationLocalBroadcastManager;

	public int getConversationAdapterSize() {
		return this.mConversationsMsgAdapter.getItemCount();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversations_details);


		mConversationMsgListRecyclerView = findViewById(R.id.rv_single_conversation_list);
		bottomLayout = findViewById(R.id.ll_single_conversation_bottom);
		// The position extra wins if both extras are present. If neither is present, nothing is
		// emitted and the screen stays empty.
		if (getIntent() != null && getIntent().hasExtra("EXTRA_SELECTED_ITEM_POSITION")) {
			int itemPosition =
				getIntent().getIntExtra("EXTRA_SELECTED_ITEM_POSITION", 0);
			ConversationsDetailsContract.View.onStart.onNext(itemPosition);
		} else if (getIntent() != null && getIntent().hasExtra("EXTRA_PUSHED_CONVERSATION_ID")) {
			String pushedConversationId =  getIntent().getStringExtra("EXTRA_PUSHED_CONVERSATION_ID");
			ConversationsDetailsContract.View.onLoadWhenPushNotificationReceived.onNext(pushedConversationId);

		}
		// While this screen exists, a broadcast carrying a conversation id reloads it through the
		// same event as a push-opened start. Registering here must stay paired with unregistering
		// in onDestroy.
		conversationLocalBroadcastManager = new ConversationLocalBroadcastManager(){
			@Override
			public void onMessageReceive(Context context, Intent intent) {
				if (intent.hasExtra("EXTRA_PUSHED_CONVERSATION_ID")) {
					String pushedConversationId =
						intent.getStringExtra(
							"EXTRA_PUSHED_CONVERSATION_ID"
						);
					ConversationsDetailsContract.View.onLoadWhenPushNotificationReceived.onNext(pushedConversationId);
				}
			}
		};
		conversationLocalBroadcastManager.registerLocalBroadcastManager(getContext());

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contact_shop, menu);

		// The menu is inflated on every call, with all items hidden until showShopInfoIcon sets
		// showMenu and invalidates the menu.
		if (!showMenu) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setVisible(false);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		conversationLocalBroadcastManager.unregisterLocalBroadcastManager(getContext());
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.shop_info) {
			ConversationsDetailsContract.View.onShopInfoIconClicked.onNext(this);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void bindConversationMsgToView(List<Message> mConversationMsgModelList) {
		// An empty list leaves whatever is already shown untouched. A non-empty list gets a new
		// adapter, so the previous messages are replaced rather than appended to.
		if (!mConversationMsgModelList.isEmpty()) {
			mConversationsMsgAdapter = new ConversationMsgListItemAdapter(this);
			mConversationsMsgAdapter.setConversationMsgModel(mConversationMsgModelList);
			if (mConversationMsgListRecyclerView != null) {
				LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
				// Stacking from the end plus scrolling to the last index keeps the newest message
				// in view. For example, 5 messages scroll to index 4.
				layoutManager.setStackFromEnd(true);
				mConversationMsgListRecyclerView.setLayoutManager(layoutManager);
				mConversationMsgListRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mConversationMsgListRecyclerView.setAdapter(this.mConversationsMsgAdapter);
				mConversationMsgListRecyclerView.scrollToPosition(mConversationMsgModelList.size()-1);
			}
		}
	}

	@Override
	public void bindBottomMsgToView(String message, int color) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		TextView tv = new TextView(this);
		tv.setText(message);
		tv.setTextSize(13f);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		// Cleared first so that repeated calls replace the bottom row instead of stacking text
		// views.
		bottomLayout.removeAllViews();
		bottomLayout.addView(tv);
	}

	/**
	 * Expects at least two actions and shows only the first two. Fewer than two makes get(1) throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void bindBottomReplayButtonsToView(ArrayList<MessageAction> messageActions) {
		bottomLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// A weight of 0.5 each splits the row evenly between the two buttons.
		params.weight = 1.0f/2;
		Button button1 = (Button) getLayoutInflater().inflate(R.layout.single_conversation_button, null);
		button1.setLayoutParams(params);
		button1.setText(messageActions.get(0).buttonTitle);
		bottomLayout.addView(button1);
		button1.setOnClickListener(v -> ConversationsDetailsContract.View.onShowWriteMessageDialog.onNext(
			new WriteMessageDialogClicked(this, messageActions.get(0))
			)
		);

		Button button2 = (Button) getLayoutInflater().inflate(R.layout.single_conversation_button, null);
		// setMargins takes pixels, so 16 is not scaled for screen density.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, params.weight);
		params2.setMargins(16, 0, 16, 0);
		button2.setLayoutParams(params2);
		button2.setText(messageActions.get(1).buttonTitle);
		button2.setOnClickListener(v -> ConversationsDetailsContract.View.onShowWriteMessageDialog.onNext(
			new WriteMessageDialogClicked(this, messageActions.get(1))
			)
		);
		bottomLayout.addView(button2);
	}



	@Override
	public void bindShopNameToView(String name) {
			TopBarFunctionsKt.configTopBar(
				this,
				(TopBar) findViewById(R.id.topBar),
				StatusbarConfig.Companion.getNoOverrides(),
				new ToolbarConfig.Builder()
					.setTitle(name)
					.setBackButtonType(
						new BackButtonType.CustomBackButton(R.drawable.close_cross, R.color.colorToolbarIcons, v -> finish())
					)
					.build()
																		  );

	}


	@Override
	public void showShopInfoIcon(int conversationState) {
		// The menu is rebuilt so onCreateOptionsMenu stops hiding the shop info item.
		// conversationState is not used.
		showMenu = true;
		invalidateOptionsMenu();
	}

	@Override
	public void showShopInfoDialog(Conversation conversationItem) {
		// The dialog is kept in alertDialog because the close button's listener reads that field
		// at click time. It is assigned before show(), so the field is set before any click can
		// happen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_shop_info, null);
		builder.setView(view);
		ImageView logoCloseBtn = view.findViewById(R.id.shop_info_close_btn);
		logoCloseBtn.setOnClickListener(v -> {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		});
		logoCloseBtn.setEnabled(true);

		bindShopLogo(view, conversationItem);
		bindOpeningHours(view, conversationItem);
		bindCallShop(view, conversationItem);

		// Runs after the bind calls because it changes the same inflated dialog layout.
		setLayoutConstraint(view, conversationItem);

		builder.setCancelable(true);
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void showErrorDialog(String message, MessageAction messageAction) {
		// The dialog shows generic error text rather than message. "Try again" resubmits the same
		// message and action unchanged.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.error))
			.setMessage(getString(R.string.error_occurred))
			.setNegativeButton(getContext().getText(R.string.cancel), (dialogInterface, i) -> {
				if (dialogInterface != null) {
					dialogInterface.dismiss();
				}
			})
			.setPositiveButton(getString(R.string.try_again), (dialogInterface, i) -> {
				ConversationsDetailsContract.View.onRetrySubmitMsg.onNext(
					new SubmitMessageClicked(
						message,
						messageAction
					)
				);
				if (dialogInterface != null) {
					dialogInterface.dismiss();
				}
			});

		builder.create().show();
	}

	@Override
	public void showLoadingErrorDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.could_not_load_reservation_title))
			.setMessage(getString(R.string.could_not_load_reservation_msg))
			.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
				if (dialogInterface != null) {
					dialogInterface.dismiss();
				}
				// Nothing could be loaded, so confirming the dialog also closes the screen.
				finish();
			});

		builder.create().show();
	}

	/**
	 * getShop() must be non-null here. Only when opening hours exist is the logo block attached 32
	 * px above the call block.
	 */
	private void setLayoutConstraint(View view, Conversation conversationItem){
		ConstraintSet constraintSet = new ConstraintSet();
		ConstraintLayout dialogView = view.findViewById(R.id.shop_info_dialog_cl);
		constraintSet.clone(dialogView);


		if (conversationItem.getShop().getHours() != null && !conversationItem.getShop().getHours().isEmpty()) {
			constraintSet.connect(R.id.shop_info_logo_ll, ConstraintSet.BOTTOM,
				R.id.shop_info_call_ll, ConstraintSet.TOP, 32);
			constraintSet.applyTo(dialogView);
		}
	}

	private void bindShopLogo(View view, Conversation conversationItem ){

		ImageView shopLogo = view.findViewById(R.id.shop_info_logo_iv);
		TextView shopName = view.findViewById(R.id.shop_info_shop_name_iv);
		shopName.setVisibility(View.VISIBLE);

		// The name is set as a fallback. A non-null logo then hides the name and shows the image
		// instead. The logo check at the next step assumes getShop() is non-null.
		if (conversationItem.getShop() != null && conversationItem.getShop().getName() != null) {
			shopName.setText(conversationItem.getShop().getName());
		}
		if (conversationItem.getShop().getLogo() != null) {
			shopLogo.setVisibility(View.VISIBLE);
			shopName.setVisibility(View.GONE);
			ImageHelper.loadImage(this,conversationItem.getShop().getLogo(), shopLogo);
		}
	}

	private void bindOpeningHours(View view, Conversation conversationItem ){
		TextView timeInfoTitle = view.findViewById(R.id.shop_info_title_iv);
		TextView timeInfoValue = view.findViewById(R.id.shop_info_details_iv);
		if (conversationItem.getShop().getHours() != null && !conversationItem.getShop().getHours().isEmpty()) {
			timeInfoTitle.setText(getString(R.string.opening_hours));
			// A formatting failure is logged and the title and value keep their layout visibility,
			// although the title text was already set.
			try {

				timeInfoValue.setText(AppStrategiesFactory.Companion.getInstance()
					.getOpeningHoursStrategy(QuanolioApplication.getAppContext())
					.getFormattedHours(conversationItem.getShop(), this));
				timeInfoTitle.setVisibility(View.VISIBLE);
				timeInfoValue.setVisibility(View.VISIBLE);
			} catch (Exception e){
				Timber.e("Failed parsing opening hours");
			}
		}
	}

	private void bindCallShop(View view, Conversation conversationItem ){
		LinearLayout callShopLinearLayout = view.findViewById(R.id.shop_info_call_ll);
		// The call row is shown only for a non-null, non-empty phone. The click sends only this
		// activity, not the number.
		if (conversationItem.getShop().getPhone() != null && !conversationItem.getShop().getPhone().isEmpty()) {
			callShopLinearLayout.setVisibility(View.VISIBLE);
			QuanolioButton callShopButton = view.findViewById(R.id.shop_info_call_btn);
			callShopButton.setBackgroundContrastingIcon(R.drawable.cnc_dialog_info_call, R.drawable.cnc_dialog_info_call);
			callShopButton.setText(getString(R.string.call_shop) + " " + conversationItem.getShop().getName());
			callShopButton.setOnClickListener(v ->  ConversationsDetailsContract.View.onCallIconClicked.onNext(this));
		}
	}

	@NonNull
	@Override
	public ViperPresenter<ConversationsDetailsContract.View> createPresenter() {
		return new ConversationsDetailsPresenter();
	}

	@Override
	protected int getLayoutId() {
		// Same layout as the one passed to setContentView in onCreate.
		return R.layout.activity_conversations_details;
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}
}

package it.quanolio.shopping.main;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.Action;
import it.quanolio.androidsdk.models.Region;
import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.R;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.auth.IAuthFacadeAdapter;
import it.quanolio.shopping.factory.strategies.push.PushMessageIds;
import it.quanolio.shopping.monitoring.BluetoothScanningEvent;
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager;
import it.quanolio.shopping.ui.conversations.ConversationReadStatus;
import it.quanolio.shopping.ui.conversations.GetConversationsListInteractor;
import it.quanolio.shopping.ui.home.check_in.IPermissionManager;
import it.quanolio.shopping.util.Ratings;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.pluralization.Plural;
import it.quanolio.shopping.util.pluralization.PluralType;
import it.quanolio.shopping.util.resource.IResourceProvider;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class MainActivityInteractor extends GetConversationsListInteractor implements MainActivityContract.Interactor {
  private final IBluetoothCheckInManager checkInManager = KoinJavaComponent.get(IBluetoothCheckInManager.class);
  private final IResourceProvider resourceProvider = KoinJavaComponent.get(IResourceProvider.class);
  private final IPermissionManager permissionManager = KoinJavaComponent.get(IPermissionManager.class);
  private final IAuthFacadeAdapter authFacadeAdapter = KoinJavaComponent.get(IAuthFacadeAdapter.class);

  /**
   * A notification message set on the region takes precedence. Otherwise the points value fills
   * the template twice: once as the number and once to pick the plural form. For example, 5
   * supplies "5" and the counted plural form for 5.
   */
  private String getDialogMessage(Action action, Region region) {
    String notificationMessage = region.getNotificationMessage();
    if (notificationMessage != null) {
      return notificationMessage;
    } else {
      return String.format(
          resourceProvider.getString(R.string.you_got_points_region_visit),
          action.getValue(),
          Plural.Companion.points(new PluralType.Counted(action.getValue())),
          action.getSubject_name()
      );
    }
  }

  /**
   * The title uses the non-counted plural form because it shows no number.
   */
  private String getDialogTitle() {
    return String.format(
        resourceProvider.getString(R.string.you_got_new_points),
        Plural.Companion.points(new PluralType.NonCounted())
    );
  }

  /**
   * Returns true even when no one is logged in and nothing ran. The presenter only logs this
   * value.
   */
  @Override public boolean attemptFirstLoginAction(Context context) {
    if (AuthFacade.isLoggedIn()) {
      AuthFacade.attemptFirstLoginAction(context);
    }
    return true;
  }

  /**
   * Tracking needs both the permission check and a logged-in user. Either one missing blocks
   * monitoring.
   */
  @Override public boolean canStartLocationTracking() {
    return permissionManager.canStartLocationTracking() && authFacadeAdapter.isLoggedIn();
  }

  @Override public DialogTexts getDialogTexts(Action action, Region region) {
    return new DialogTexts(getDialogTitle(), getDialogMessage(action, region));
  }

  @Override public Observable<List<Conversation>> getUserConversationsList() {
    return getUserConversations();
  }

  /**
   * Replaces the inherited savedUnreadConversation with a new ConversationReadStatus before each
   * check.
   */
  @Override public boolean isRead(Conversation conversation) {
    savedUnreadConversation = new ConversationReadStatus();
    return isReadConversation(conversation);
  }

  @Override public void logOpenedFromPushEvent(PushMessageIds ids) {
    // Logs only when at least one id is present. The other id may still be passed as null.
    if (ids.getGuestPushMessageId() != null || ids.getPushMessageId() != null) {
      Events.openedFromPushEvent(ids.getGuestPushMessageId(), ids.getPushMessageId());
    }
  }

  @Override public Observable<BluetoothScanningEvent> observeCheckIns() {
    return checkInManager.observeCheckIns();
  }

  @Override public void registerFirstLaunch() {
    new Ratings().registerFirstLaunch();
  }

  @Override public void startCheckinMonitoring() {
    // getDefaultAdapter returns null on devices without Bluetooth. In that case scanning is never
    // started.
    if (BluetoothAdapter.getDefaultAdapter() != null) {
      checkInManager.startScanning();
    }
  }

  @Override public void stopCheckinMonitoring() {
    checkInManager.stopScanning();
  }
}

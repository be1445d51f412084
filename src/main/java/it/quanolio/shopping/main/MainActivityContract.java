package it.quanolio.shopping.main;

import android.app.Activity;
import android.content.Context;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import it.quanolio.androidsdk.models.Action;
import it.quanolio.androidsdk.models.Region;
import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.factory.strategies.push.PushMessageIds;
import it.quanolio.shopping.monitoring.BluetoothScanningEvent;

import java.util.List;

/**
 * The main screen, which hosts the bottom-navigation tabs. The main activity sends its lifecycle
 * and requests through the static subjects of View; the presenter listens to them.
 */
public interface MainActivityContract {

  interface View extends ViperView {
    PublishSubject<Activity> onStart = PublishSubject.create();
    PublishSubject<Activity> onStop = PublishSubject.create();
    PublishSubject<Activity> onResume = PublishSubject.create();
    /**
     * A conversation message arrived by push while the main activity was shown.
     */
    PublishSubject<Activity> onConversationUpdated = PublishSubject.create();
    PublishSubject<Activity> goToReservationTab = PublishSubject.create();
    /**
     * The ids of the push message the main activity was opened from.
     */
    PublishSubject<PushMessageIds> onLoadWhenPushMessageIds = PublishSubject.create();

    void setUnreadNotificationBadge(int count);

    void showDialog(String title, String message);
  }

  interface Interactor extends ViperRxInteractor {
    boolean attemptFirstLoginAction(Context context);

    boolean canStartLocationTracking();

    DialogTexts getDialogTexts(Action action, Region region);

    Observable<List<Conversation>> getUserConversationsList();

    boolean isRead(Conversation conversation);

    void logOpenedFromPushEvent(PushMessageIds ids);

    Observable<BluetoothScanningEvent> observeCheckIns();

    void registerFirstLaunch();

    void startCheckinMonitoring();

    void stopCheckinMonitoring();
  }

  interface Routing extends ViperRxRouting<Activity> {
    void goToReservationTab(Activity activity);
  }
}

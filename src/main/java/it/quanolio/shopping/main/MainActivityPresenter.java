package it.quanolio.shopping.main;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.a_2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.monitoring.BluetoothScanningEvent;
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache;
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState;
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;

import java.util.concurrent.TimeUnit;

import w7.g_2;

public class MainActivityPresenter
    extends a_2<MainActivityContract.View, MainActivityContract.Interactor, MainActivityContract.Routing> {
  private final g_2<UnreadConversationsNumberCache> unreadConversationsNumberCache =
      xa.a_2.e(UnreadConversationsNumberCache.class);
  private final g_2<ISharedActionCardEventBus> actionsCardEvents =
      xa.a_2.e(ISharedActionCardEventBus.class);
  private final e6.a_2 checkInDisposableBag = new e6.a_2();
  private boolean isActionsCardOpened = false;

  /**
   * The follow-shops guide takes precedence. While it should be shown, start events are dropped
   * and no first-login action runs. The boolean result is only logged.
   */
  private Disposable createAttemptFirstLoginDisposable(Observable<Activity> activities) {
    return activities
        .filter(activity -> !OnboardingChecker.INSTANCE.shouldShowFollowShopsGuide())
        .map(activity -> getInteractor_2().attemptFirstLoginAction(activity))
        .subscribeOn(a7.a_2.b())
        .observeOn(d6.a_2.a())
        .subscribe(b -> jb.a_2.a("it run successfully %b", b), jb.a_2::c);
  }

  /**
   * The check-in subscription is held outside addSubscription, so it is handled here separately
   * before super.detachView.
   */
  @Override public void detachView(boolean b) {
    checkInDisposableBag.e();
    super.detachView(b);
  }

  @Override public void attachView(MainActivityContract.View view) {
    super.attachView(view);

    getInteractor_2().registerFirstLaunch();

    // On resume the badge comes from the cached unread count. It is only set while a view is
    // attached and the user is logged in.
    addSubscription(MainActivityContract.View.onResume
        .observeOn(a7.a_2.b())
        .observeOn(d6.a_2.a())
        .subscribe(activity -> {
          if (getView() != null && AuthFacade.isLoggedIn()) {
            getView().setUnreadNotificationBadge(unreadConversationsNumberCache.getValue().getUnReadMsg());
          }
        }));

    Observable<Activity> onStartActivityOrOnConversationsUpdated = Observable.merge(
        MainActivityContract.View.onStart,
        MainActivityContract.View.onConversationUpdated
    );

    // throttleFirst keeps one event per second. For example, onStart at 0 s and a conversation
    // update at 0.4 s trigger a single fetch.
    addSubscription(onStartActivityOrOnConversationsUpdated
        .observeOn(a7.a_2.b())
        .throttleFirst(1, TimeUnit.SECONDS)
        .flatMap(activity -> getInteractor_2().getUserConversationsList())
        .observeOn(d6.a_2.a())
        .subscribe(list -> {
          // A null or empty list leaves the badge as it was; it is not reset to zero.
          if (list != null && !list.isEmpty()) {
            int count = 0;
            for (Conversation c : list) {
              if (!getInteractor_2().isRead(c)) {
                count++;
              }
            }
            if (getView() != null) {
              getView().setUnreadNotificationBadge(count);
            }
          }
        }, jb.a_2::c)
    );

    addSubscription(MainActivityContract.View.goToReservationTab
        .subscribe(activity -> getRouting_2().goToReservationTab(activity)));

    addSubscription(createAttemptFirstLoginDisposable(MainActivityContract.View.onStart));

    addSubscription(MainActivityContract.View.onStart
        .subscribe(activity -> {
          // Skipped while the actions card is open. Closing the card only clears the flag, so
          // scanning resumes on the next onStart, not at close.
          if (!isActionsCardOpened && getInteractor_2().canStartLocationTracking()) {
            getInteractor_2().startCheckinMonitoring();
            checkInDisposableBag.e();
            checkInDisposableBag.b(
                getInteractor_2().observeCheckIns()
                    .subscribeOn(a7.a_2.b())
                    .observeOn(d6.a_2.a())
                    .subscribe(event -> {
                      // Only CheckInSuccess shows a dialog; other scanning events are ignored. The
                      // dialog goes to the view captured at attach time.
                      if (event instanceof BluetoothScanningEvent.CheckInSuccess) {
                        showCheckInSuccessDialog(view, (BluetoothScanningEvent.CheckInSuccess) event);
                      }
                    })
            );
          }
        })
    );

    // Scanning is stopped on every onStop, so it only runs between start and stop.
    addSubscription(MainActivityContract.View.onStop
        .subscribe(activity -> {
          getInteractor_2().stopCheckinMonitoring();
          checkInDisposableBag.e();
        })
    );

    addSubscription(actionsCardEvents.getValue().toCardStateObservable()
        .subscribe(state -> {
          // Opening the card stops scanning at once, even mid-visit.
          if (state instanceof ActionCardState.ActionCardOpened) {
            isActionsCardOpened = true;
            getInteractor_2().stopCheckinMonitoring();
            checkInDisposableBag.e();
          } else if (state instanceof ActionCardState.ActionCardClosed) {
            isActionsCardOpened = false;
          }
        })
    );

    addSubscription(MainActivityContract.View.onLoadWhenPushMessageIds
        .subscribe(ids -> getInteractor_2().logOpenedFromPushEvent(ids)));
  }

  private void showCheckInSuccessDialog(
      MainActivityContract.View view,
      BluetoothScanningEvent.CheckInSuccess event
  ) {
    DialogTexts dialogTexts = createInteractor()
        .getDialogTexts(event.getData().c(), event.getData().d());
    view.showDialog(dialogTexts.getTitle(), dialogTexts.getMessage());
  }

  @NonNull @Override
  public MainActivityContract.Interactor createInteractor() {
    return new MainActivityInteractor();
  }

  @NonNull @Override
  public MainActivityContract.Routing createRouting() {
    return new MainActivityRouting();
  }

}

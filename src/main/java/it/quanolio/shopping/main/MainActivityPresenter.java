package it.quanolio.shopping.main;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.monitoring.BluetoothScanningEvent;
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache;
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState;
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class MainActivityPresenter
    extends BaseRxPresenter<MainActivityContract.View, MainActivityContract.Interactor, MainActivityContract.Routing> {
  private final Lazy<UnreadConversationsNumberCache> unreadConversationsNumberCache =
      KoinJavaComponent.inject(UnreadConversationsNumberCache.class);
  private final Lazy<ISharedActionCardEventBus> actionsCardEvents =
      KoinJavaComponent.inject(ISharedActionCardEventBus.class);
  private final CompositeDisposable checkInDisposableBag = new CompositeDisposable();
  private boolean isActionsCardOpened = false;

  /**
   * The follow-shops guide takes precedence. While it should be shown, start events are dropped
   * and no first-login action runs. The boolean result is only logged.
   */
  private Disposable createAttemptFirstLoginDisposable(Observable<Activity> activities) {
    return activities
        .filter(activity -> !OnboardingChecker.INSTANCE.shouldShowFollowShopsGuide())
        .map(activity -> getInteractor().attemptFirstLoginAction(activity))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(b -> Timber.d("it run successfully %b", b), Timber::e);
  }

  /**
   * The check-in subscription is held outside addSubscription, so it is handled here separately
   * before super.detachView.
   */
  @Override public void detachView(boolean b) {
    checkInDisposableBag.clear();
    super.detachView(b);
  }

  @Override public void attachView(MainActivityContract.View view) {
    super.attachView(view);

    getInteractor().registerFirstLaunch();

    // On resume the badge comes from the cached unread count. It is only set while a view is
    // attached and the user is logged in.
    addSubscription(MainActivityContract.View.onResume
        .observeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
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
        .observeOn(Schedulers.io())
        .throttleFirst(1, TimeUnit.SECONDS)
        .flatMap(activity -> getInteractor().getUserConversationsList())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> {
          // A null or empty list leaves the badge as it was; it is not reset to zero.
          if (list != null && !list.isEmpty()) {
            int count = 0;
            for (Conversation c : list) {
              if (!getInteractor().isRead(c)) {
                count++;
              }
            }
            if (getView() != null) {
              getView().setUnreadNotificationBadge(count);
            }
          }
        }, Timber::e)
    );

    addSubscription(MainActivityContract.View.goToReservationTab
        .subscribe(activity -> getRouting().goToReservationTab(activity)));

    addSubscription(createAttemptFirstLoginDisposable(MainActivityContract.View.onStart));

    addSubscription(MainActivityContract.View.onStart
        .subscribe(activity -> {
          // Skipped while the actions card is open. Closing the card only clears the flag, so
          // scanning resumes on the next onStart, not at close.
          if (!isActionsCardOpened && getInteractor().canStartLocationTracking()) {
            getInteractor().startCheckinMonitoring();
            checkInDisposableBag.clear();
            checkInDisposableBag.add(
                getInteractor().observeCheckIns()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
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
          getInteractor().stopCheckinMonitoring();
          checkInDisposableBag.clear();
        })
    );

    addSubscription(actionsCardEvents.getValue().toCardStateObservable()
        .subscribe(state -> {
          // Opening the card stops scanning at once, even mid-visit.
          if (state instanceof ActionCardState.ActionCardOpened) {
            isActionsCardOpened = true;
            getInteractor().stopCheckinMonitoring();
            checkInDisposableBag.clear();
          } else if (state instanceof ActionCardState.ActionCardClosed) {
            isActionsCardOpened = false;
          }
        })
    );

    addSubscription(MainActivityContract.View.onLoadWhenPushMessageIds
        .subscribe(ids -> getInteractor().logOpenedFromPushEvent(ids)));
  }

  private void showCheckInSuccessDialog(
      MainActivityContract.View view,
      BluetoothScanningEvent.CheckInSuccess event
  ) {
    DialogTexts dialogTexts = createInteractor()
        .getDialogTexts(event.getData().getFirst(), event.getData().getSecond());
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

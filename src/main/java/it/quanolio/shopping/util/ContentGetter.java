package it.quanolio.shopping.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.models.util.SubscriptionManager;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.auth.IAuthFacadeAdapter;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.repository.IDemographicsRepository;
import it.quanolio.shopping.services.content.GetPostsWithContentForShop;
import it.quanolio.shopping.services.content.GetShopsWithBeaconsAndPostsService;
import it.quanolio.shopping.services.content.GetUtilService;
import it.quanolio.shopping.services.content.NetworkCallbackListener;
import it.quanolio.shopping.services.content.NetworkServiceBinder;
import it.quanolio.shopping.ui.appIntro.RegistrationActivity;
import it.quanolio.shopping.ui.splash.SplashActivity;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.koin.java.KoinJavaComponent;

/**
 * Class for controlling the content fetching services.
 */
public class ContentGetter {

    /**
     * Shared static state: a non-null connection or subscription means that fetch is still
     * running, and isLoadingRequiredData checks all four before the splash screen moves on.
     */
    private static ServiceConnection eventsConnection;
    /**
     * Stops a second retry dialog; only the dialog's second button clears it, so after the first
     * button no further dialog appears.
     */
    private static boolean hasDisplayedDialog;
    private static ServiceConnection networkServiceConnection;
    private static Disposable refreshDD;
    private static Disposable refreshGuest;

    private ContentGetter() {
    }

    /**
     * Fetches the shops from the back-end and stores them using
     * {@link GetShopsWithBeaconsAndPostsService}. In case of failure, prompts the user to re-attempt the fetching
     * of the content.
     */
    public static void getAndSaveShops(final Activity context) {

        // The listener reads this static field rather than a local, so it unbinds whichever
        // connection is current when the request ends.
        networkServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nothing
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                ((NetworkServiceBinder) serviceBinder).setListener(new NetworkCallbackListener() {
                    @Override
                    public void requestComplete() {
                        // Unbind from service
                        if (networkServiceConnection != null) {
                            context.unbindService(networkServiceConnection);
                        }
                        // Must be nulled before redirecting, since redirectBasedOnFirstUse only
                        // moves on once every tracked connection and subscription is null.
                        networkServiceConnection = null;
                        // Only the splash screen navigates onward; other callers just refresh
                        // data.
                        if (context instanceof SplashActivity) {
                            redirectBasedOnFirstUse(context);
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode) {
                        if (networkServiceConnection != null) {
                            context.unbindService(networkServiceConnection);
                        }
                        networkServiceConnection = null;
                        ContentGetter.showNoInternetDialog(context);
                    }
                });
            }
        };

        // Start service
        context.bindService(new Intent(context, GetShopsWithBeaconsAndPostsService.class), networkServiceConnection,
                Context.BIND_AUTO_CREATE);
        // Save the time (now) for when the service was execute
        saveTimeWhenServiceWasExecuted();
    }

    /**
     * Fetches all the shop content and passes the result to the given listener.
     */
    public static void getAndSaveUpdatedShops(final Context context, final NetworkCallbackListener listener) {
        // Held only in a local, so isLoadingRequiredData does not track it and the terminate
        // methods cannot unbind it; the caller's listener handles the outcome.
        ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nothing
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                final ServiceConnection connection = this;
                ((NetworkServiceBinder) serviceBinder).setListener(new NetworkCallbackListener() {
                    @Override
                    public void requestComplete() {
                        context.unbindService(connection);
                        listener.requestComplete();
                    }

                    @Override
                    public void requestFailed(int errorCode) {
                        context.unbindService(connection);
                        listener.requestFailed(errorCode);
                    }
                });
            }
        };
        // Start service
        context.bindService(new Intent(context, GetShopsWithBeaconsAndPostsService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Save the time (now) for when the service was execute
        saveTimeWhenServiceWasExecuted();
    }

    /**
     * Null once the events request has completed, failed or been terminated.
     */
    public static ServiceConnection getEventsConnection() {
        return eventsConnection;
    }

    /**
     * Starts {@link GetUtilService} for fetching events and show a dialog if there was a connection
     * error.
     */
    public static void getEventsFromUtil(final Activity context) {

        // Same pattern as getAndSaveShops, tracked in eventsConnection instead.
        eventsConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nothing
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                ((NetworkServiceBinder) serviceBinder).setListener(new NetworkCallbackListener() {
                    @Override
                    public void requestComplete() {
                        // Unbind from service
                        if (eventsConnection != null) {
                            context.unbindService(eventsConnection);
                        }
                        eventsConnection = null;
                        if (context instanceof SplashActivity) {
                            redirectBasedOnFirstUse(context);
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode) {
                        if (eventsConnection != null) {
                            context.unbindService(eventsConnection);
                        }
                        eventsConnection = null;
                        ContentGetter.showNoInternetDialog(context);
                    }
                });
            }
        };

        // Start service
        context.bindService(new Intent(context, GetUtilService.class), eventsConnection, Context.BIND_AUTO_CREATE);
        // Save the time (now) for when the service was execute
        saveTimeWhenServiceWasExecuted();
    }

    /**
     * Returns true when the data fetching is still in progress, false otherwise.
     *
     * @return True when the data fetching is still in progress, false otherwise.
     */
    private static boolean isLoadingRequiredData() {
        return networkServiceConnection != null || eventsConnection != null || refreshGuest != null || refreshDD != null;
    }

    /**
     * Each finishing fetch calls this; only the last one to finish, when nothing is still loading,
     * navigates. The retry dialog's first button also calls it.
     */
    private static void redirectBasedOnFirstUse(Context context) {
        if (isLoadingRequiredData()) {
            return;
        }

        // Onboarding takes precedence over the main screen; NEW_HOME_TAB_TOUR is set to true only
        // on this path.
        if (OnboardingChecker.INSTANCE.shouldStartAppIntro()) {
            context.startActivity(new Intent(context, RegistrationActivity.class));
            SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            // Go to the main activity
            context.startActivity(new Intent(context, MainActivity.class));
            if (context instanceof Activity) {
                // If we were called from an activity, then finish it
                ((Activity) context).finish();
            }
        }
        if (context instanceof SplashActivity) {
            // Let know Espresso that we're done and actor can resume
            ((SplashActivity) context).getIdlingResource().setIdle(true);
        }
    }

    public static void refreshDynamicDemographics() {
        // Both lambdas clear refreshDD, so it becomes null after success or error.
        refreshDD = KoinJavaComponent
                .get(IDemographicsRepository.class)
                .prefetchData()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> refreshDD = null, error -> refreshDD = null);
    }

    public static void refreshGuest() {
        final IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);
        final IAuthFacadeAdapter auth = KoinJavaComponent.get(IAuthFacadeAdapter.class);
        // refreshGuest is cleared by the lambda passed to doFinally, not by the success handler;
        // replaceCurrentGuestInTransaction receives the guestsMeGet result.
        refreshGuest = api.guestsMeGet()
                .doFinally(() -> refreshGuest = null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        auth::replaceCurrentGuestInTransaction,
                        error -> {}
                );
    }

    /**
     * Saves to the {@link SharedPrefs} the time when this service was last executed.
     */
    private static void saveTimeWhenServiceWasExecuted() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Local time with no zone, 24-hour clock; readers must parse with the same pattern.
        // SimpleDateFormat is not thread-safe, so a new one is built on each call.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastExecuted = formatter.format(date);
        SharedPrefs.put(SharedPrefs.Key.LastTimeContentRetrieved, lastExecuted);
    }

    /**
     * Displays a {@link NoInternetRetryDialog} on the main thread, unless one is already displayed.
     */
    public static void showNoInternetDialog(final Activity context) {
        // Posting to the main looper lets service callbacks call this from any thread, and the
        // check and set of hasDisplayedDialog then both run on the main thread, so two failures
        // cannot both show a dialog.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> {
            if (!hasDisplayedDialog) {
                // The first listener goes on to navigation without retrying; the second recreates
                // the activity and re-arms the dialog.
                new NoInternetRetryDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        redirectBasedOnFirstUse(context);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context != null) {
                            context.recreate();
                        }
                        hasDisplayedDialog = false;
                    }
                });
                // Set as soon as the dialog is built so failures posted after this one skip it.
                hasDisplayedDialog = true;
            }
        });
    }

    /**
     * Starts the {@link GetPostsWithContentForShop} service for each subscribed shop, calling the back-end for
     * fetching updated posts/messages for each shop.
     */
    public static void startServiceGetPostsWithContentForShops(Context context) {
        // Starts one service per subscribed shop, each with its own shop_id extra; with no
        // subscriptions nothing is started.
        for (Shop subscribedShop : SubscriptionManager.getSubscribedShops(QuanolioRealm.getRealm())) {
            Intent intent = new Intent(context, GetPostsWithContentForShop.class);
            intent.putExtra("shop_id", subscribedShop.getId());
            context.startService(intent);
        }
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is no longer bound; it
     * is caught and passed to FirebaseCrashlytics.getInstance().recordException, and the field is cleared either way.
     */
    public static void terminateEventsConnection(Context context) {
        if (eventsConnection != null) {
            try {
                context.unbindService(eventsConnection);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            eventsConnection = null;
        }
    }

    /**
     * Same handling as terminateEventsConnection, for the shops connection.
     */
    public static void terminateNetworkServiceConnection(Context context) {
        if (networkServiceConnection != null) {
            try {
                context.unbindService(networkServiceConnection);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            networkServiceConnection = null;
        }
    }

}

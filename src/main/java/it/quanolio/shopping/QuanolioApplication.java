/*
 * Application subclass that prepares process-wide state at launch and follows the lifecycle of
 * every activity. onCreate first sets up shared preferences and the static context. Under unit
 * tests it stops there. Otherwise it goes on to set up the map strategy, Realm, notification
 * channels, the Koin container, and the push, event and tracking strategies, in that order. As its
 * own ActivityLifecycleCallbacks it keeps a static foreground flag in step with resume and pause,
 * passes those to the tracking strategy, and sends queued events on a new thread whenever an
 * activity stops. A thread-keyed map gives each thread its own event Realm, and onTerminate closes
 * all of them.
 */
package it.quanolio.shopping;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.realm.Realm;

import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.shopping.api.NetworkModuleKt;
import it.quanolio.shopping.api.parser.ParserModuleKt;
import it.quanolio.shopping.auth.AuthModuleKt;
import it.quanolio.shopping.di.ActivitiesModuleKt;
import it.quanolio.shopping.di.CompetitionsModuleKt;
import it.quanolio.shopping.domain.common.usecase.CommonUseCasesModuleKt;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.push.PushStrategy;
import it.quanolio.shopping.factory.strategies.tracking.ShouldTrackKt;
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy;
import it.quanolio.shopping.manager.ManagersModuleKt;
import it.quanolio.shopping.repository.modules.GuestRepoModuleKt;
import it.quanolio.shopping.repository.modules.OrganizationRepoModuleKt;
import it.quanolio.shopping.repository.modules.TierRepoModuleKt;
import it.quanolio.shopping.ui.UiModuleKt;
import it.quanolio.shopping.ui.conversations.cache.ConversationModuleKt;
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogModuleKt;
import it.quanolio.shopping.ui.home.check_in.CheckInModuleKt;
import it.quanolio.shopping.ui.home.check_in.modal.util.TimeModuleKt;
import it.quanolio.shopping.ui.home.follow_more_shops.shop_facade.ShopFacadeModuleKt;
import it.quanolio.shopping.ui.rewards.wallet.WalletModuleKt;
import it.quanolio.shopping.ui.vouchers.details.content.VoucherViewModelModuleKt;
import it.quanolio.shopping.util.AppInfoUtils;
import it.quanolio.shopping.util.SchedulersModuleKt;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.UtilModuleKt;
import it.quanolio.shopping.util.events.AppPermissionStrategy;
import it.quanolio.shopping.util.events.EventRealm;
import it.quanolio.shopping.util.events.EventsModuleKt;
import it.quanolio.shopping.util.events.UserInformationStrategy;
import it.quanolio.shopping.util.events.model.EventFactory;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.events.model.OldEvents;
import it.quanolio.shopping.util.notifications.NotificationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

public class QuanolioApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by Thread because a Realm instance is confined to the thread that opened it. Every
     * read and write happens inside a synchronized block on this map, because HashMap is not
     * thread-safe.
     */
    private final Map<Thread, Realm> eventRealm = new HashMap<>();
    /**
     * Static so isInForeground can be read without an Application reference; only onActivityPaused
     * and onActivityResumed write it.
     */
    private static boolean inForeground;
    /**
     * Assigned in onCreate before the unit-test early return, so it is null only until onCreate
     * has run.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private void initLogging() {
        Logger.install(new Logger.DefaultTree());
        FlexibleAdapter.enableLogs(Log.DEBUG);
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // One event Realm instance per thread
    public Realm getEventRealm() {
        // The lock covers both the lookup and the insert, so two threads cannot corrupt the map
        // between them. A thread that calls this twice gets the same instance back, and only its
        // first call opens one through EventRealm.
        synchronized (eventRealm) {
            Realm realm = eventRealm.get(Thread.currentThread());
            if (realm == null) {
                realm = EventRealm.getRealm(this);
                eventRealm.put(Thread.currentThread(), realm);
            }
            return realm;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When moving between activities, the outgoing one pauses before the next one resumes, so
        // the flag ends up true. It stays false only once no activity is resumed.
        inForeground = false;
        AppStrategiesFactory.Companion.getInstance().getTrackingStrategy().onPause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        inForeground = true;
        AppStrategiesFactory.Companion.getInstance().getTrackingStrategy().onResume();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop starts a new thread so that sending events stays off the main thread, and
        // current events are sent before old ones. Stops in quick succession can start several
        // such threads at once.
        new Thread() {
            @Override
            public void run() {
                Events.sendAllEvents();
                OldEvents.sendOldEvents(QuanolioApplication.this);
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onCreate() {
        super.onCreate();

        // These two steps also run under unit tests; everything after the check below is skipped
        // there.
        SharedPrefs.init(getApplicationContext());
        appContext = getApplicationContext();

        if (GlobalConfig.INSTANCE.isInUnitTest()) {
            return;
        }

        AppStrategiesFactory.Companion companion = AppStrategiesFactory.Companion;
        companion.getInstance().getMapStrategy().init(getApplicationContext());

        QuanolioRealm.initialize(getApplicationContext());

        // The installed version code is written on every launch, replacing the stored value.
        int app_version_code = AppInfoUtils.getAppVersionCode();
        SharedPrefs.put(SharedPrefs.Key.CURRENT_APP_VERSION_CODE, app_version_code);

        NotificationBuilder.registerChannels(this);

        // Because of the early return, this is skipped under unit tests, so the foreground flag
        // and tracking callbacks are inactive there.
        registerActivityLifecycleCallbacks(this);

        // getUiModule and getManagerModule return collections that are copied or appended whole,
        // while each other getter adds one module. The list is raw-typed, so the compiler checks
        // no element types before modules() receives it.
        ArrayList koinModules = new ArrayList<>(UiModuleKt.getUiModule());
        koinModules.addAll(ManagersModuleKt.getManagerModule());
        koinModules.add(UtilModuleKt.getUtilModule());
        koinModules.add(TermsDialogModuleKt.getTermsDialogModule());
        koinModules.add(OrganizationRepoModuleKt.getOrgRepoModule());
        koinModules.add(GuestRepoModuleKt.getGuestRepoModule());
        koinModules.add(TimeModuleKt.getTimeModule());
        koinModules.add(CheckInModuleKt.getCheckInModule());
        koinModules.add(ConversationModuleKt.getConversationModule());
        koinModules.add(NetworkModuleKt.getNetworkModule());
        koinModules.add(EventsModuleKt.getEventsAdapterModule());
        koinModules.add(AuthModuleKt.getAuthAdapterModule());
        koinModules.add(ParserModuleKt.getParsersModule());
        koinModules.add(ShopFacadeModuleKt.getShopFacadeModule());
        koinModules.add(TierRepoModuleKt.getTierRepoModule());
        koinModules.add(CompetitionsModuleKt.getCompetitionsModule());
        koinModules.add(ActivitiesModuleKt.getActivitiesModule());
        koinModules.add(CommonUseCasesModuleKt.getCommonUseCasesModule());
        koinModules.add(SchedulersModuleKt.getSchedulersModule());
        koinModules.add(WalletModuleKt.getWalletModule());
        koinModules.add(VoucherViewModelModuleKt.getVoucherModule());
        KoinApplication container = KoinExtKt.androidContext(KoinApplication.init(), this).modules(koinModules);
        // From here the container is the global Koin context. The push, event and tracking
        // strategies are set up only after this point, so any of them that resolve dependencies
        // through Koin find it already started.
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, container);

        // Every push strategy from the factory is initialized; an empty collection means no push
        // setup happens.
        for (PushStrategy strategy : companion.getInstance().getPushStrategy()) { strategy.init(); }

        EventFactory.setPermissionStrategy(new AppPermissionStrategy(getApplicationContext()));
        EventFactory.setUserInfoStrategy(new UserInformationStrategy(getApplicationContext()));

        TrackingStrategy trackingStrategy = AppStrategiesFactory.Companion.getInstance().getTrackingStrategy();
        trackingStrategy.initialize();
        // Tracking is always initialized, but startTracking is called only when shouldTrack
        // returns true.
        if (ShouldTrackKt.shouldTrack()) {
            trackingStrategy.startTracking();
        }

        // Any exception thrown by Crashlytics is swallowed so startup continues. HAS_CRASHED is
        // only ever set to true here and is never cleared.
        try {
            // determine if you crashed last time
            if (FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution()) {
                SharedPrefs.put(SharedPrefs.Key.HAS_CRASHED, true);
            }
        } catch (Exception ignored) { }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // The Realms are closed and the map emptied under the same lock that getEventRealm uses,
        // so no thread can add a new instance partway through.
        synchronized (eventRealm) {
            for (Realm realm : eventRealm.values()) {
                realm.close();
            }
            eventRealm.clear();
        }

        unregisterActivityLifecycleCallbacks(this);
    }

}

/*
 * Starts two requests in parallel when the service is created, one for the events with images and
 * one for the opening hours, and reports a single combined result to the bound listener. The
 * events response serves only as a success signal. The opening hours are written to Realm,
 * replacing the stored ones. Whichever comes first, a failure or joint success, is the only result
 * reported. onDestroy disposes both subscriptions.
 */
package it.quanolio.shopping.services.content;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.realm.Realm;

import it.quanolio.shopping.api.quanolio.ConsumerApi;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.model.AppRealm;
import it.quanolio.shopping.model.OpeningHoursModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.koin.java.KoinJavaComponent;

public class GetUtilService extends AbstractNetworkingService
{
    private static final String TAG = "GetUtilService";
    /**
     * These success flags are written from io-scheduler threads. Each handler sets its own flag
     * before reading the other, so at least one handler sees both set. If both do,
     * callResultListener's guard still keeps the report to one.
     */
    AtomicReference<Boolean> activitiesSucceded = new AtomicReference<>(false);
    AtomicReference<Boolean> hoursSucceded = new AtomicReference<>(false);
    Boolean listenerCalled = false;

    //Rx java composite subscription
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Synchronized so that the check and set of listenerCalled happen together across the two
     * callback threads.
     */
    private synchronized void callResultListener(boolean result)
    {
        if (!listenerCalled) {
            callListener(result);
            listenerCalled = true;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "Sending request now.");

        //Events call
        IQuanolioApi apiEvent = KoinJavaComponent.get(IQuanolioApi.class);
        //Hours call
        ConsumerApi apiOpeningHours = KoinJavaComponent.get(ConsumerApi.class);

        Disposable subscriptionEvents = apiEvent.getEvents("image")
                .subscribeOn(Schedulers.io())
                .subscribe(
                        list -> {
                            //If success progress
                            try {
                                activitiesSucceded.set(true);
                                if (hoursSucceded.get())
                                    callResultListener(true);
                            } catch (Exception e) {
                                callResultListener(false);
                            }
                        },
                        error -> {
                            //If err on network
                            callResultListener(false);
                        });
        compositeDisposable.add(subscriptionEvents);

        Disposable subscriptionHours = apiOpeningHours.getOpeningHours()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        openingHours -> {
                            // A separate Realm is opened on this io thread and closed by
                            // try-with-resources, since Realm instances are confined to the thread
                            // that opened them.
                            try (Realm realm = AppRealm.getRealm(this)) {
                                realm.executeTransaction(tRealm -> {
                                    // The delete and the copy share one transaction, so the stored
                                    // hours are never seen empty or holding both old and new rows.
                                    tRealm.delete(OpeningHoursModel.class);
                                    tRealm.copyToRealm(openingHours);
                                });
                                hoursSucceded.set(true);
                                if (activitiesSucceded.get())
                                    callResultListener(true);
                            } catch (Exception e) {
                                callResultListener(false);
                            }
                        },
                        error -> {
                            callResultListener(false);
                        });
        compositeDisposable.add(subscriptionHours);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        compositeDisposable.dispose();
    }
}

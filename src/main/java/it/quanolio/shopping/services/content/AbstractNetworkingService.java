/*
 * Base for bound Android services that do network work. It opens a Realm into the realm field in
 * onCreate and closes it in onDestroy. Subclasses report their outcome through callListener to
 * whatever NetworkCallbackListener a client set on the binder that onBind returns.
 */
package it.quanolio.shopping.services.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.realm.Realm;

import it.quanolio.androidsdk.util.QuanolioRealm;

public abstract class AbstractNetworkingService extends Service {
    /**
     * There is one binder per service instance, so a listener set on it is the one that
     * callListener reads later.
     */
    private final NetworkServiceBinder networkServiceBinder = new NetworkServiceBinder();
    protected Realm realm;
    /**
     * call the listener with a boolean saying if the service was completed or not
     */
    protected void callListener(boolean result) {
        final NetworkCallbackListener listener = this.networkServiceBinder.getListener();
        if (listener != null) {
            if (result)
                listener.requestComplete();
            else
                listener.requestFailed(-1);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return networkServiceBinder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        this.realm = QuanolioRealm.getRealm();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the close when onCreate left no Realm or it is already closed.
        if (this.realm != null && !this.realm.isClosed()) {
            this.realm.close();
        }
    }
}

/*
 * Binder handed to bound clients; it holds the NetworkCallbackListener that the owning service
 * reports its result to.
 */
package it.quanolio.shopping.services.content;

import android.os.Binder;

public class NetworkServiceBinder extends Binder {
    private NetworkCallbackListener listener;

    public NetworkCallbackListener getListener() {
        return listener;
    }

    public void setListener(NetworkCallbackListener listener) {
        this.listener = listener;
    }
}

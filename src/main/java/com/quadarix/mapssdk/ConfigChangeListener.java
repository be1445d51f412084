package com.quadarix.mapssdk;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Listens on changes of the device's system configuration and forwards them to QuadaRix.
 */
class ConfigChangeListener implements ComponentCallbacks2 {

    static final String TAG = ConfigChangeListener.class.getSimpleName();

    public ConfigChangeListener() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change goes to the QuadaRix singleton. The two memory callbacks
        // below do nothing.
        QuadaRix.getInstance().onConfigChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}

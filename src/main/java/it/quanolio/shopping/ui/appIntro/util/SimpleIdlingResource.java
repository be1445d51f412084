/*
 * An Espresso idling resource driven by setIdle. It reports idleness from an atomic flag and, when
 * the flag becomes true, notifies the callback that Espresso registered.
 */
package it.quanolio.shopping.ui.appIntro.util;

import androidx.annotation.Nullable;
import androidx.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleIdlingResource implements IdlingResource {
    private final AtomicBoolean mIsIdleNow = new AtomicBoolean(false);
    @Nullable
    private volatile ResourceCallback resourceCallback;

    @Override
    public String getName() {
        return "SplashActivity";
    }

    @Override
    public boolean isIdleNow() {
        return mIsIdleNow.get();
    }

    @Override
    public void registerIdleTransitionCallback(ResourceCallback callback) {
        resourceCallback = callback;
    }

    public void setIdle(boolean isIdle) {
        mIsIdleNow.set(isIdle);
        // Only a change to idle notifies; setting false just updates the flag.
        if (isIdle && resourceCallback != null) {
            resourceCallback.onTransitionToIdle();
        }
    }
}

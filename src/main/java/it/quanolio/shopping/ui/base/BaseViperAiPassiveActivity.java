/*
 * A base for Moviper passive activities that creates a toast manager during onCreate over the
 * container given by getToastContainerId. On pause, it hides the current toast and clears the
 * queue. Both lifecycle methods are @CallSuper, so subclass overrides must call them.
 */
package it.quanolio.shopping.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpView;

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity;

import it.quanolio.shopping.ui.QuanolioToastActivity;
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager;

public abstract class BaseViperAiPassiveActivity<ViewType extends MvpView> extends ViperAiPassiveActivity<ViewType> implements QuanolioToastActivity {
    protected QuanolioToastManager quanolioToastManager;

    @Override
    public QuanolioToastManager getQuanolioToastManager() {
        return quanolioToastManager;
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container view must already be findable here; otherwise setupQuanolioToastManager
        // throws.
        setupQuanolioToastManager(getToastContainerId());
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        // This relies on onCreate having set the manager; onPause always follows onCreate in the
        // lifecycle.
        quanolioToastManager.hideToastAndClearQueue();
    }

    @Override
    public void setupQuanolioToastManager(int containerId) {
        ViewGroup container = findViewById(containerId);

        // A null result also fails instanceof, so a missing container throws here as well.
        if (!(container instanceof RelativeLayout)) {
            throw new IllegalArgumentException("Toast container layout must be an instance of RELATIVE LAYOUT");
        }

        quanolioToastManager = new QuanolioToastManager(this, (RelativeLayout) container);
    }
}

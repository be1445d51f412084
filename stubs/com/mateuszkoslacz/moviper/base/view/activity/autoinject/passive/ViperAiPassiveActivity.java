// Stand-in for Moviper's ViperAiPassiveActivity (com.mateuszkoslacz.moviper), written for this
// project from the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

/**
 * An activity that is the view of its presenter. In onCreate it sets the layout from
 * getLayoutId(), lets the subclass look up its views in injectViews(), then makes the presenter
 * and gives it this activity; onDestroy takes the activity from the presenter again.
 */
public abstract class ViperAiPassiveActivity<V extends MvpView> extends AppCompatActivity implements ViperView {

    private ViperPresenter<V> presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        injectViews();
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView(false);
    }

    public abstract ViperPresenter<V> createPresenter();

    public ViperPresenter<V> getPresenter() {
        return presenter;
    }

    protected abstract int getLayoutId();

    /**
     * Runs after the layout is set and before the presenter is attached.
     */
    protected void injectViews() {
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Bundle getArgs() {
        return getIntent().getExtras();
    }
}

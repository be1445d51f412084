// Stand-in for Moviper's ViperActivity (com.mateuszkoslacz.moviper), written for this project from
// the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.base.view.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

/**
 * An activity that is the view of its presenter: the presenter is made and given this activity in
 * onCreate, and loses it in onDestroy. The subclass sets its own content view. P is bounded by the
 * raw ViperPresenter, so a presenter interface that extends it raw fits.
 */
@SuppressWarnings("rawtypes")
public abstract class ViperActivity<V extends MvpView, P extends ViperPresenter> extends AppCompatActivity
        implements ViperView {

    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView(false);
    }

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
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

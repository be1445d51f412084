// Stand-in for Moviper's ViperAiPassiveFragment (com.mateuszkoslacz.moviper), written for this
// project from the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

/**
 * A fragment that is the view of its presenter. onCreateView inflates getLayoutId() when it is not
 * 0; onViewCreated lets the subclass look up its views in injectViews(view), then makes the
 * presenter (once per fragment) and gives it this fragment; onDestroyView takes it away again.
 */
public abstract class ViperAiPassiveFragment<V extends MvpView> extends Fragment implements ViperView {

    private ViperPresenter<V> presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectViews(view);
        if (presenter == null) {
            presenter = createPresenter();
        }
        presenter.attachView((V) this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyView() {
        // No view was made (onCreateView gave null), so nothing was attached.
        if (presenter != null) {
            presenter.detachView(getRetainInstance());
        }
        super.onDestroyView();
    }

    public abstract ViperPresenter<V> createPresenter();

    public ViperPresenter<V> getPresenter() {
        return presenter;
    }

    /**
     * The layout inflated for this fragment; 0 when the subclass makes its view itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Runs when the view is made, before the presenter is attached.
     */
    protected void injectViews(View view) {
    }

    @NonNull
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public Bundle getArgs() {
        return getArguments();
    }
}

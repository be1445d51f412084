// Stand-in for Moviper's BaseRxPresenter (com.mateuszkoslacz.moviper), written for this project
// from the app's callers; not the library's code. Moviper is not served by any registry.
package com.mateuszkoslacz.moviper.base.presenter;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.presenter.interactor.ViperPresenterForInteractor;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters. The interactor and routing are made when the presenter is made. Attaching
 * a view attaches the routing (given the view as its context holder) and the interactor; detaching
 * disposes every subscription added since and detaches the routing and the interactor.
 */
public abstract class BaseRxPresenter<V extends MvpView, I extends ViperRxInteractor, R extends ViperRxRouting<?>>
        implements ViperPresenter<V>, ViperPresenterForInteractor<I> {

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final I interactor;
    private final R routing;
    private V view;

    public BaseRxPresenter() {
        interactor = createInteractor();
        routing = createRouting();
    }

    public abstract R createRouting();

    @Override
    public void attachView(V view) {
        this.view = view;
        if (view instanceof ContextHolder) {
            routing.attach((ContextHolder) view);
        }
        interactor.attach();
    }

    @Override
    public void detachView(boolean retainInstance) {
        subscriptions.clear();
        routing.detach(retainInstance);
        interactor.detach(retainInstance);
        view = null;
    }

    public V getView() {
        return view;
    }

    @Override
    public I getInteractor() {
        return interactor;
    }

    public R getRouting() {
        return routing;
    }

    /**
     * Keeps the subscription until the view is detached, when it is disposed.
     */
    public void addSubscription(Disposable subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public String getName() {
        return getClass().getName();
    }
}
